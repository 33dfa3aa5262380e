// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;

/**
 * The control editing one field of the form's model (its key is the field key). Fields with a
 * button can be clicked.
 */
public class FieldEdit extends Control implements ISuportClick {
    private final List<ClickListener> clickListeners = new ArrayList<>();

    @Override
    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }
}
