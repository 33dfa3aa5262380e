package kd.scmc.msmob.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 通用工具类
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 判断对象是否为空
     * True for null, and for an empty collection, map, array or character sequence; any other
     * object is not empty.
     * @param obj 对象
     * @return 是否为空
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Only length zero counts, so a string of spaces is not empty.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        // Array.getLength also handles primitive arrays such as int[], which the Collection check
        // cannot.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Every other object is non-empty, including the number 0 and Boolean.FALSE.
        return false;
    }
}
