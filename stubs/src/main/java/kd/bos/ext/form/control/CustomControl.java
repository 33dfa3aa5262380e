// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.ext.form.control;

import kd.bos.form.control.Control;

/**
 * A custom (client-side component) control; the data set on it is sent to the client.
 */
public class CustomControl extends Control {
    private Object data;

    /** The data last set. */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
