// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Files uploaded to or removed from an attachment control; the source is the control. Each url
 * may be a map describing the file ("uid", "url", "name", ...).
 */
public class UploadEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object[] urls;

    public UploadEvent(Object source, Object[] urls) {
        super(source);
        this.urls = urls;
    }

    public Object[] getUrls() {
        return urls;
    }
}
