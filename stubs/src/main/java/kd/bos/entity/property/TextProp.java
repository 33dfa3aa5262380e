// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

/**
 * A text field.
 */
public class TextProp extends FieldProp {
    private int minLenth;
    private int maxLenth = 255;

    public int getMinLenth() {
        return minLenth;
    }

    public void setMinLenth(int minLenth) {
        this.minLenth = minLenth;
    }

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }

    @Override
    public Class<?> getPropertyType() {
        return String.class;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        if (isPrimaryKey()) {
            return null;
        }
        Object value = super.createDefaultValue(owner);
        return value == null ? "" : value;
    }

    @Override
    public Object convert(Object value, Object old) {
        if (value == null || value instanceof String) {
            return value;
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value.toString();
    }
}
