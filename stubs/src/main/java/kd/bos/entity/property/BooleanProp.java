// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A check-box field. "1" and "true" are true, "0", "false" and empty texts are false.
 */
public class BooleanProp extends FieldProp {
    @Override
    public Class<?> getPropertyType() {
        return Boolean.class;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        Object value = super.createDefaultValue(owner);
        return value == null ? Boolean.FALSE : value;
    }

    @Override
    public Object convert(Object value, Object old) {
        if (value == null || value instanceof Boolean) {
            return value == null ? Boolean.FALSE : value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }
}
