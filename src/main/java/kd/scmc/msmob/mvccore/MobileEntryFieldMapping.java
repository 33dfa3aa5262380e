/*
 * Maps mobile field names to the fields of the element class of one List-typed entry field. The
 * constructor takes the first generic type argument, scans all of its fields, and names each one
 * by the MobileElement rule.
 */
package kd.scmc.msmob.mvccore;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * 移动端字段名与故事点对象字段之间的映射
 */
public class MobileEntryFieldMapping extends HashMap<String, Field> {

    private final Field entryField;

    public MobileEntryFieldMapping(Field entryField) {
        this.entryField = entryField;

        // The entry field must be declared with a parameterized type such as List<X>, where X is a
        // class.
        Class<?> entryClass = (Class)((ParameterizedType)entryField.getGenericType()).getActualTypeArguments()[0];

        Field[] fields = FieldUtils.getAllFields(entryClass);
        for (Field field : fields) {
            // Every field is made accessible so that private fields can be read later.
            field.setAccessible(true);
            MobileElement mobileElement = field.getDeclaredAnnotation(MobileElement.class);
            String mobileFieldName = null;
            if (mobileElement != null) {
                if (mobileElement.ignored()) {
                    continue;
                }
                mobileFieldName = mobileElement.value();
            }

            if (StringUtils.isEmpty(mobileFieldName)) {
                mobileFieldName = field.getName();
            }

            // When two fields resolve to the same mobile name, the later one replaces the earlier
            // one.
            put(mobileFieldName, field);
        }
    }

    public Field getEntryField() {
        return entryField;
    }
}
