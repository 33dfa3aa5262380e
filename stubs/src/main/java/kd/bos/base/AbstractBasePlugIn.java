// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.base;

/** The base of base-data edit plug-ins. */
public class AbstractBasePlugIn extends kd.bos.form.plugin.AbstractFormPlugin {
}
