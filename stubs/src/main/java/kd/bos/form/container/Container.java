// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IClientViewProxy;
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

    /**
     * Removes these child controls from the client's page: the client action "deleteControls"
     * ({key, keys}). The caller drops them from {@link #getItems()}.
     */
    public void deleteControls(String... keys) {
        Map<String, Object> action = new HashMap<>();
        action.put("key", getKey());
        action.put("keys", Arrays.asList(keys));
        view.getService(IClientViewProxy.class).addAction("deleteControls", action);
    }

    /**
     * Adds controls (client descriptions built from metadata, each with its "key") to the
     * client's page, in order: the client action "addControls" ({key, items}); the page's
     * controls of those keys become this container's items.
     */
    public void addControls(List<Map<String, Object>> controls) {
        for (Map<String, Object> control : controls) {
            Control child = view.getControl((String) control.get("key"));
            if (child == null) {
                child = new Control();
                child.setKey((String) control.get("key"));
                child.setView(view);
            }
            items.add(child);
        }
        Map<String, Object> action = new HashMap<>();
        action.put("key", getKey());
        action.put("items", controls);
        view.getService(IClientViewProxy.class).addAction("addControls", action);
    }
}
