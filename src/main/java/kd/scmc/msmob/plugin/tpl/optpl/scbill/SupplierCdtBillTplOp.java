/*
 * Makes every subclass answer true to the canExecuteWithId hook inherited from BaseTplOp.
 */
package kd.scmc.msmob.plugin.tpl.optpl.scbill;

import kd.scmc.msmob.plugin.tpl.optpl.BaseTplOp;

public abstract class SupplierCdtBillTplOp extends BaseTplOp {
    public SupplierCdtBillTplOp() {
    }

    protected boolean canExecuteWithId() {
        return true;
    }
}
