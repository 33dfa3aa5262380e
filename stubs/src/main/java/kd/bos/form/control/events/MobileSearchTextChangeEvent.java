// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * The text of a mobile search box changed; the source is the search control.
 */
public class MobileSearchTextChangeEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String text;

    public MobileSearchTextChangeEvent(Object source, String text) {
        super(source);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
