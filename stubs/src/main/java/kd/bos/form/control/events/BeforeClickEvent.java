// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised before a click is handled; the source is the clicked control. A listener may cancel it.
 */
public class BeforeClickEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private boolean cancel;

    public BeforeClickEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
