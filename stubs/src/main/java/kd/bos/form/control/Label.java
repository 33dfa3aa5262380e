// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;

public class Label extends Control implements ISuportClick {
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private String text;

    @Override
    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }

    /** The text last set on the label (what the client is told to show). */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
