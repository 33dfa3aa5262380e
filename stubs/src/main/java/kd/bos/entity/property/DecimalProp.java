// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A decimal field.
 */
public class DecimalProp extends FieldProp {
    @Override
    public Class<?> getPropertyType() {
        return BigDecimal.class;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        Object value = super.createDefaultValue(owner);
        return value == null ? BigDecimal.ZERO : value;
    }

    @Override
    public Object convert(Object value, Object old) {
        if (value == null || value instanceof BigDecimal) {
            return value;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }
}
