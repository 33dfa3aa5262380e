// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control;

import kd.bos.form.IFormView;

/**
 * A control of a form: it knows its key and the view it belongs to.
 */
public class Control {
    protected String key;
    protected IFormView view;
    private boolean invisible;

    public Control() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    /** Whether the control's metadata marks it invisible. */
    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
