// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form.container;

import java.util.Map;

/** The design metadata of a tab page. */
public class TabPageAp extends kd.bos.metadata.form.ContainerAp<kd.bos.form.container.TabPage> {
    public TabPageAp() {
    }

    /** The key, items and title ("name") of the tab page. */
    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("name", getName());
        return control;
    }
}
