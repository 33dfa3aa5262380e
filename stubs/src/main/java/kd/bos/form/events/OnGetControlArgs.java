// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.control.Control;

/**
 * Raised when the view is asked for a control it does not know; a plug-in may supply one.
 */
public class OnGetControlArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String key;
    private Control control;

    public OnGetControlArgs(Object source, String key) {
        super(source);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }
}
