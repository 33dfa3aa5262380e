// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A callback the page asked for (IFormView.addClientCallBack) came back; the source is the view.
 */
public class ClientCallBackEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String name;

    public ClientCallBackEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
