// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A long integer field; also the key of entities and rows, which stays null until the row is saved.
 */
public class BigIntProp extends FieldProp {
    @Override
    public Class<?> getPropertyType() {
        return Long.class;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        if (isPrimaryKey()) {
            return null;
        }
        Object value = super.createDefaultValue(owner);
        return value == null ? Long.valueOf(0L) : value;
    }

    @Override
    public Object convert(Object value, Object old) {
        if (value == null || value instanceof Long) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : Long.valueOf(text);
    }
}
