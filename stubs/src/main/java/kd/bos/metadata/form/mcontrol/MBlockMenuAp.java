// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form.mcontrol;

/** The design metadata of a mobile block menu; its items are the menu items. */
public class MBlockMenuAp extends kd.bos.metadata.form.ContainerAp<kd.bos.form.container.Container> {
}
