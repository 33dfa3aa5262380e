// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form.container;

/** The design metadata of a tab page. */
public class TabPageAp extends kd.bos.metadata.form.ContainerAp<kd.bos.form.container.TabPage> {
    public TabPageAp() {
    }
}
