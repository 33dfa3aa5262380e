// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IClientViewProxy;

/**
 * What a page sends to the client and what the client reported back. The actions are kept in
 * order for whoever reads the page; the view states are what the client (the driver) set.
 */
public class ClientViewProxy implements IClientViewProxy {
    private final Map<String, Object> viewStates = new HashMap<>();
    private final List<Object[]> actions = new ArrayList<>();

    @Override
    public Object getViewState(String key) {
        return viewStates.get(key);
    }

    /** Sets the state the client reports for a control. */
    public void setViewState(String key, Object state) {
        viewStates.put(key, state);
    }

    @Override
    public void addAction(String action, Object params) {
        actions.add(new Object[]{action, params});
    }

    /** The actions queued so far, each {name, params}. */
    public List<Object[]> getActions() {
        return new ArrayList<>(actions);
    }
}
