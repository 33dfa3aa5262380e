/*
 * Binds the supplier bill template operation to the "confirm" operation key.
 */
package kd.scmc.msmob.plugin.tpl.optpl.scbill;

public class SupplierBillTplConfirmOp extends SupplierCdtBillTplOp {
    public SupplierBillTplConfirmOp() {
    }

    protected String getOperationKey() {
        return "confirm";
    }
}
