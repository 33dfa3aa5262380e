// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date or date-time field.
 */
public class DateTimeProp extends FieldProp {
    @Override
    public Class<?> getPropertyType() {
        return Date.class;
    }

    @Override
    public Object convert(Object value, Object old) {
        if (value == null || value instanceof Date) {
            return value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }
}
