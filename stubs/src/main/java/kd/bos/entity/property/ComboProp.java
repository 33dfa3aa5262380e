// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ValueMapItem;

/**
 * A drop-down field; its value is the text of the chosen item's value.
 */
public class ComboProp extends FieldProp {
    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    @Override
    public Class<?> getPropertyType() {
        return String.class;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        Object value = super.createDefaultValue(owner);
        return value == null ? "" : value;
    }

    @Override
    public Object convert(Object value, Object old) {
        return value == null ? null : value.toString();
    }
}
