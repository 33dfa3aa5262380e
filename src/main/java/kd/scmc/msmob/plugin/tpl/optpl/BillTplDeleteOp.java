/*
 * Delete plugin; the PC delete runs with bill ids only.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

/**
 * 删除
 */
public class BillTplDeleteOp extends BaseTplOp {

    @Override
    protected String getOperationKey() {
        return "delete";
    }
}
