/*
 * Field keys and status codes of the warehouse setup: organisation, warehouse, operator entry,
 * initialisation, start and enable status.
 */
package kd.scmc.msmob.common.consts;

public class WarehouseSetupConst {

    public static final String UNINIT_YES = "B";
    public static final String ORG = "org";
    public static final String WAREHOUSE = "warehouse";
    public static final String OPERATOR_ENTITY = "operatorentity";//操作人员分录
    public static final String ENTRY_OPERUSER = "operatoruser";//操作人员
    public static final String INITSTATUS = "initstatus";//是否初始化
    public static final String STARTSTATUS = "startstatus";//是否启用

    /**
     * Holds the same letter B as UNINIT_YES; only the constant name tells them apart.
     */
    public static final String SETUPSTATUS_YES = "B";
    public static final String ENABLE = "enable";//使用状态/使用禁用状态
}
