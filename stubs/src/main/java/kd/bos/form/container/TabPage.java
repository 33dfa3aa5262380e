// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.container;

import kd.bos.dataentity.entity.LocaleString;

public class TabPage extends Container {
    private LocaleString text;

    /** The title last set on the page. */
    public LocaleString getText() {
        return text;
    }

    public void setText(LocaleString text) {
        this.text = text;
    }
}
