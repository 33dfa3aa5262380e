/*
 * Looks up a bill by its number, within an organization when the bill type has one, through a
 * permission-checked load, and returns its status or id only when exactly one bill matches.
 */
package kd.scmc.msmob.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.common.utils.MetaUtils;

public class HandleSkillHelper {

    public static String getBillStatus(Object orgId, String billType, String billNo) {
        DynamicObject[] billList = getBillList(orgId, billType, billNo);
        // Both zero and several matches give null.
        return billList.length == 1 ? billList[0].getString("billstatus") : null;
    }

    public static String getBillId(Object orgId, String billType, String billNo) {
        DynamicObject[] billList = getBillList(orgId, billType, billNo);
        return billList.length == 1 ? billList[0].getString("id") : null;
    }

    private static DynamicObject[] getBillList(Object orgId, String billType, String billNumber) {
        QFilter filter = new QFilter("billno", "=", billNumber);
        // An empty org key leaves orgId unused, so only the bill number filters; at most 10 rows
        // are loaded, which is enough to tell one match from several.
        String orgKey = MetaUtils.getMainOrgId(billType);
        if (!orgKey.isEmpty()) {
            filter.and(new QFilter(orgKey, "=", orgId));
        }
        return BusinessDataServiceHelper.loadWithPermission(billType, "id,billstatus", filter.toArray(), "", 10,
            "mobim");
    }

}
