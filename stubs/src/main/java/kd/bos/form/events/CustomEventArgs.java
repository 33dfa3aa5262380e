// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A custom event sent by the client (e.g. from a custom control or an app API callback); the
 * source is the view.
 */
public class CustomEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String key;
    private final String eventName;
    private final String eventArgs;

    public CustomEventArgs(Object source, String key, String eventName, String eventArgs) {
        super(source);
        this.key = key;
        this.eventName = eventName;
        this.eventArgs = eventArgs;
    }

    public String getKey() {
        return key;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventArgs() {
        return eventArgs;
    }
}
