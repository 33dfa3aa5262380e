package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 转换工具类
 */
public final class ConverterUtils {

    private ConverterUtils() {
    }

    /**
     * 将QFilter转换为过滤条件
     * Each filter becomes a non-system FilterCondition, applied as given when the list loads.
     * Null filters are skipped. The returned list is a new, modifiable list.
     * @param filters 过滤条件
     * @return 过滤条件对象列表
     */
    public static List<FilterCondition> getFilterConditionList(List<QFilter> filters) {
        // A null input returns an empty, modifiable list, never null.
        List<FilterCondition> result = new ArrayList<>(filters == null ? 1 : filters.size() + 1);
        if (filters == null) {
            return result;
        }
        for (QFilter filter : filters) {
            if (filter != null) {
                // Null filters are skipped, so the result can be shorter than the input.
                result.add(new FilterCondition(filter));
            }
        }
        return result;
    }
}
