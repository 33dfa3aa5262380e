// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * The user pulled a card entry down to refresh it; the source is the entry control.
 */
public class PullRefreshEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public PullRefreshEvent(Object source) {
        super(source);
    }
}
