/*
 * Names the inventory account entity and its field keys. getBalTb picks im_inv_realbalance when
 * BalanceFlagHandle.isNewBalanceTb() returns true, and im_invacc otherwise. ReserveHelper uses
 * that choice both as the entity it queries and as the supplyformid value reservation rows must
 * match, so the two stay in step.
 */
package kd.scmc.msmob.common.utils.reserve;

import kd.bos.ext.scmc.balance.BalanceFlagHandle;

/**
 * im_invacc 存货账户
 */
public interface ImInvacc {

    String REAL_BAL_TB = "im_inv_realbalance";
    @Deprecated
    String P_name = "im_invacc";

    String F_org = "org";
    String F_material = "material";
    String F_ownertype = "ownertype";
    String F_owner = "owner";
    String F_warehouse = "warehouse";
    String F_location = "location";
    String F_keepertype = "keepertype";
    String F_auxpty = "auxpty";
    String F_keeper = "keeper";
    String F_invstatus = "invstatus";
    String F_baseunit = "baseunit";
    String F_unit = "unit";
    String F_unit2nd = "unit2nd";
    String F_producedate = "producedate";
    String F_expirydate = "expirydate";
    String F_invtype = "invtype";
    String F_project = "project";
    String F_baseqty = "baseqty";
    String F_qty = "qty";
    String F_qty2nd = "qty2nd";


    static String getBalTb() {
        return  BalanceFlagHandle.isNewBalanceTb() ? REAL_BAL_TB : P_name;
    }
}
