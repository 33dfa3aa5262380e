/*
 * Unsubmit plugin; the PC unsubmit runs with bill ids only.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

/**
 * 撤销
 */
public class BillTplUnSubmitOp extends BaseTplOp {

    @Override
    protected String getOperationKey() {
        return "unsubmit";
    }

}
