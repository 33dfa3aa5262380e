// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Enter pressed in a search control; the source is the control.
 */
public class SearchEnterEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String text;

    public SearchEnterEvent(Object source, String text) {
        super(source);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
