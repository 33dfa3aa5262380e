// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * An integer field.
 */
public class IntegerProp extends FieldProp {
    @Override
    public Class<?> getPropertyType() {
        return Integer.class;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        Object value = super.createDefaultValue(owner);
        return value == null ? Integer.valueOf(0) : value;
    }

    @Override
    public Object convert(Object value, Object old) {
        if (value == null || value instanceof Integer) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : Integer.valueOf(new java.math.BigDecimal(text).intValue());
    }
}
