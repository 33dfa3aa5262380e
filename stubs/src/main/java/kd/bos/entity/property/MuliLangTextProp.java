// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

/**
 * A text field with a text per language; its value is a {@link LocaleString}. A plain text set to it
 * becomes the text of the current language.
 */
public class MuliLangTextProp extends TextProp {
    @Override
    public Class<?> getPropertyType() {
        return LocaleString.class;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        Object value = getDefaultValue();
        return value == null ? new LocaleString() : convert(value, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object convert(Object value, Object old) {
        if (value == null) {
            return new LocaleString();
        }
        if (value instanceof Map) {
            LocaleString text = new LocaleString();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                text.put(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
            }
            return text;
        }
        LocaleString text = old instanceof LocaleString ? new LocaleString((LocaleString) old) : new LocaleString();
        text.setLocaleValue(value.toString());
        return text;
    }
}
