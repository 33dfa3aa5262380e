// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.bill;

/** The base of bill plug-ins. */
public class AbstractBillPlugIn extends kd.bos.form.plugin.AbstractFormPlugin {
}
