// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.plugin;

/** The base of mobile form plug-ins. */
public class AbstractMobFormPlugin extends AbstractFormPlugin {
}
