/*
 * Save plugin; sends the whole PC entity rather than ids.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

/**
 * 单据保存
 */
public class BillTplSaveOp extends BaseTplOp {

    @Override
    protected String getOperationKey() {
        return "save";
    }

}
