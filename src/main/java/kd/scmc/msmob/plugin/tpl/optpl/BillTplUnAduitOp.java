/*
 * Unaudit plugin; the PC unaudit runs with bill ids only.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

/**
 * 反审核
 */
public class BillTplUnAduitOp extends BaseTplOp {

    @Override
    protected String getOperationKey() {
        return "unaudit";
    }

}
