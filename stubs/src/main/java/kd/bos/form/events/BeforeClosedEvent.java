// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised before a page closes; the source is the page's view. A plug-in may cancel it.
 */
public class BeforeClosedEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private boolean cancel;

    public BeforeClosedEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
