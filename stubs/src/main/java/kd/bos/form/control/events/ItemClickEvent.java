// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A click on an item (menu item, toolbar item) of a control; the source is the control.
 */
public class ItemClickEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String itemKey;
    private final String operationKey;

    public ItemClickEvent(Object source, String itemKey) {
        this(source, itemKey, null);
    }

    public ItemClickEvent(Object source, String itemKey, String operationKey) {
        super(source);
        this.itemKey = itemKey;
        this.operationKey = operationKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
