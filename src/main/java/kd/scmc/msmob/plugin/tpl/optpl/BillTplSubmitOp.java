/*
 * Submit plugin; sends the whole PC entity rather than ids.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

/**
 * 提交
 */
public class BillTplSubmitOp extends BaseTplOp {

    @Override
    protected String getOperationKey() {
        return "submit";
    }

}
