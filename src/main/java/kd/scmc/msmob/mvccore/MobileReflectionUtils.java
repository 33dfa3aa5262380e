/*
 * Static reflection helpers that wrap checked reflection exceptions in RuntimeException.
 * setFieldValue converts multi-basedata collections before assigning: the field named attachment
 * receives a list of the fbasedataid maps, and any other field receives an array of the referenced
 * ids. getField looks only at fields declared on the given class, unlike the superclass-inclusive
 * scan in MobileFieldMapping.
 */
package kd.scmc.msmob.mvccore;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;

public class MobileReflectionUtils {

    public MobileReflectionUtils() {
    }

    /**
     * Only the direct superclass is inspected: for class X extends Base<A, B> the result is {A,
     * B}, and a non-parameterized superclass gives an empty set. Because the result is a set,
     * order is lost and repeated arguments collapse.
     */
    public static Set<Type> getGenericTypeArguments(Class clazz) {
        Set<Type> typeSet = new HashSet();

        Type t = clazz.getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            for (Type type : ((ParameterizedType) t).getActualTypeArguments()) {
                typeSet.add(type);
            }
        }

        return typeSet;
    }

    public static void setFieldValue(Field field, Object targetObject, Object value) {
        // A null target makes the call a no-op.
        if (targetObject == null) {
            return;
        }

        field.setAccessible(true);

        try {
            if (value instanceof MulBasedataDynamicObjectCollection) {
                String fieldName = field.getName();
                if ("attachment".equals(fieldName)) {
                    List<HashMap> attachment = new ArrayList();
                    // The collection is round-tripped through JSON so each element becomes a plain
                    // map whose fbasedataid entry can be read without dynamic object access.
                    String json = JsonUtils.serialize(value);
                    List<HashMap> attachmentMulBaseData = JsonUtils.deserializeList(json, HashMap.class);
                    attachmentMulBaseData.forEach((attach) -> {
                        HashMap<String, String> fbasedataid = (HashMap) attach.get("fbasedataid");
                        attachment.add(fbasedataid);
                    });
                    field.set(targetObject, attachment);
                    return;
                }

                List<Long> idList = new ArrayList();
                ((MulBasedataDynamicObjectCollection) value).forEach((dynamicObject) -> {
                    idList.add(dynamicObject.getLong("fbasedataid.id"));
                });
                // The target field must accept a Long array; otherwise field.set throws
                // IllegalArgumentException, rethrown below.
                field.set(targetObject, idList.toArray(new Long[0]));
            } else {
                field.set(targetObject, value);
            }

        } catch (IllegalAccessException | IllegalArgumentException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static <T> T getFieldValue(Field field, Object targetObject) {
        if (targetObject == null) {
            return null;
        }

        field.setAccessible(true);

        try {
            Object o = field.get(targetObject);
            // Unchecked cast: a type mismatch shows up as ClassCastException where the caller
            // assigns the result.
            return (T) o;
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static <T> T newInstance(Class<T> tClass) {
        try {
            // Requires an accessible no-argument constructor.
            return tClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Field getField(Class aClass, String fieldName) {
        try {
            return aClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    public static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }


}
