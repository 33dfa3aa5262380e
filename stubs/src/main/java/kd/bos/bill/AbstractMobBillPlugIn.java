// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.bill;

/** The base of mobile bill plug-ins. */
public class AbstractMobBillPlugIn extends kd.bos.form.plugin.AbstractMobFormPlugin {
    public AbstractMobBillPlugIn() {
    }
}
