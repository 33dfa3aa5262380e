// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The design metadata of a container: its child elements in order.
 */
public class ContainerAp<T extends kd.bos.form.container.Container> extends ControlAp<T> {
    private final List<ControlAp<?>> items = new ArrayList<>();

    /** The child elements (live list). */
    public List<ControlAp<?>> getItems() {
        return items;
    }

    /** The key and the descriptions of the items, in order. */
    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        List<Map<String, Object>> children = new ArrayList<>();
        for (ControlAp<?> item : items) {
            children.add(item.createControl());
        }
        control.put("items", children);
        return control;
    }
}
