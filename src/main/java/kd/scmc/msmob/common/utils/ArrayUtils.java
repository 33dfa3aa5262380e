package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 数据包数组工具类
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * 按属性路径的值将数据包去重
     * The key is the value at the dotted property path of each row (e.g. "warehouse.id"); when
     * several rows share a key, the first one is kept. Rows whose value is null are left out.
     * The map keeps the order of the rows.
     * @param propertyPath 属性路径，如 warehouse.id
     * @param dynamicObjects 数据包数组
     * @return 属性值 - 数据包
     */
    public static Map<Object, DynamicObject> getDynamicObjectMap(String propertyPath, DynamicObject[] dynamicObjects) {
        // LinkedHashMap keeps keys in the order their first row appears.
        Map<Object, DynamicObject> result = new LinkedHashMap<>(16);
        if (dynamicObjects == null) {
            return result;
        }
        for (DynamicObject dynamicObject : dynamicObjects) {
            // A null row gives a null key and is skipped, as is a row whose path value is null.
            Object key = getValueByPath(dynamicObject, propertyPath);
            // The containsKey check keeps the first row for a key; put alone would keep the last.
            if (key != null && !result.containsKey(key)) {
                result.put(key, dynamicObject);
            }
        }
        return result;
    }

    /**
     * 按属性路径的值将数据包分组
     * Like getDynamicObjectMap, but every row is kept, grouped under its value in row order.
     * @param propertyPath 属性路径，如 location.id
     * @param dynamicObjects 数据包数组
     * @return 属性值 - 数据包列表
     */
    public static Map<Object, List<DynamicObject>> getDynamicObjectsMap(String propertyPath, DynamicObject[] dynamicObjects) {
        Map<Object, List<DynamicObject>> result = new LinkedHashMap<>(16);
        if (dynamicObjects == null) {
            return result;
        }
        for (DynamicObject dynamicObject : dynamicObjects) {
            Object key = getValueByPath(dynamicObject, propertyPath);
            if (key != null) {
                // The list is created on the first row with a key; later rows append in array
                // order.
                result.computeIfAbsent(key, k -> new ArrayList<>(4)).add(dynamicObject);
            }
        }
        return result;
    }

    /**
     * Walks the dotted path one property at a time; null when a step is null or is not a data
     * package.
     */
    private static Object getValueByPath(DynamicObject dynamicObject, String propertyPath) {
        Object value = dynamicObject;
        // split takes a regex, so the dot is escaped. For example, "warehouse.id" gives
        // ["warehouse", "id"]. A null path throws.
        for (String propertyName : propertyPath.split("\\.")) {
            // Also stops at a null intermediate step. For example, with warehouse null,
            // "warehouse.id" gives null rather than throwing.
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).get(propertyName);
        }
        return value;
    }
}
