// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;

/**
 * A control holding other controls (panels, tabs, entries). Mobile panels can be clicked.
 */
public class Container extends Control implements ISuportClick {
    private final List<Control> items = new ArrayList<>();
    private final List<ClickListener> clickListeners = new ArrayList<>();

    /** The child controls (live list). */
    public List<Control> getItems() {
        return items;
    }

    @Override
    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }

    /** Removes these child controls from the client's page. */
    public void deleteControls(String... keys) {
        throw new UnsupportedOperationException("Container.deleteControls");
    }

    /** Adds controls (client descriptions built from metadata) to the client's page. */
    public void addControls(List<Map<String, Object>> controls) {
        throw new UnsupportedOperationException("Container.addControls");
    }
}
