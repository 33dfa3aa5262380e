/*
 * Form keys of the mobile other inbound and other outbound bills, each with a bill page and an
 * entry page in view and edit forms.
 */
package kd.scmc.msmob.common.consts;

/**
 * description: 其他出入库单据
 *
 */
public class OtherBillConst {

    /**
     * 其他入库单
     */
    public static final String MOBIM_OTHER_IN_BILL_VIEW = "mobim_otherinbillview";
    /**
     * Edit page of the same bill; its key differs from the view key only in the last word.
     */
    public static final String MOBIM_OTHER_IN_BILL_EDIT = "mobim_otherinbilledit";
    public static final String MOBIM_OTHER_IN_ENTRY_EDIT = "mobim_otherinentryedit";
    public static final String MOBIM_OTHER_IN_ENTRY_VIEW = "mobim_otherinentryview";
    /**
     * 其他出库单
     */
    public static final String MOBIM_OTHER_OUT_BILL_VIEW = "mobim_otheroutbillview";
    public static final String MOBIM_OTHER_OUT_BILL_EDIT = "mobim_otheroutbilledit";
    public static final String MOBIM_OTHER_OUT_ENTRY_VIEW = "mobim_otheroutentryview";
    public static final String MOBIM_OTHER_OUT_ENTRY_EDIT = "mobim_otheroutentryedit";
}
