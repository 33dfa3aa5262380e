// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

/**
 * The design metadata of a container: its child elements in order.
 */
public class ContainerAp<T extends kd.bos.form.container.Container> extends ControlAp<T> {
    private final List<ControlAp<?>> items = new ArrayList<>();

    /** The child elements (live list). */
    public List<ControlAp<?>> getItems() {
        return items;
    }
}
