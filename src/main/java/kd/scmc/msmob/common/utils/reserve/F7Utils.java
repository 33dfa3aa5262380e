/*
 * Builds the query pieces used when opening F7 lookup lists: equality filters on the enable and
 * status fields, comma-joined select-column strings, and a model-type "in" filter. The addF7Filter
 * overloads take a BeforeF7SelectEvent, reach its list filter parameter through getFilter, and
 * hand over either one filter or a list of them. The methods share no state, so they can be called
 * in any order.
 */
package kd.scmc.msmob.common.utils.reserve;

import java.util.Arrays;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * 基础资料F7过滤条件
 *
 *
 */
public class F7Utils {

    /**
     * 状态字段
     */
    public static final String STAUTS = "status";
    /**
     * 可用性字段
     */
    public static final String ENABLE = "enable";

    /**
     * 创建 可用性 Filter
     */
    public static QFilter getEnableFilter() {
        return new QFilter(ENABLE, "=", "1");
    }

    /**
     * 创建 已审核状态 与 可用 两个过滤条件
     */
    public static QFilter getCommonStatusFilter() {
        QFilter fs = new QFilter(STAUTS, "=", "C");
        // The value returned by and is not kept, so the status condition and this enable condition
        // end up together only through fs itself.
        fs.and(ENABLE, "=", "1");
        return fs;
    }

    /**
     * 获取select字符串
     */
    public static String getSelectCols(List<String> props) {
        if (props == null) {
            return null;
        }
        StringBuilder _selectCols = new StringBuilder();
        // A comma goes before every item except the first, so ["id","name"] gives "id,name"; an
        // empty list gives an empty string, while a null list gives null.
        int pos = 0, len = props.size();
        while (pos < len) {
            if (pos > 0) {
                _selectCols.append(',');
            }
            _selectCols.append(props.get(pos));
            pos++;
        }

        return _selectCols.toString();
    }

    public static String getSelectCols(String... props) {
        if (props == null) {
            return null;
        }
        StringBuilder _selectCols = new StringBuilder();
        int pos = 0, len = props.length;
        while (pos < len) {
            if (pos > 0) {
                _selectCols.append(',');
            }
            _selectCols.append(props[pos]);
            pos++;
        }

        return _selectCols.toString();
    }

    /**
     * If exsistCols is null or empty, the new columns alone are returned, and that is null when
     * props is null. If props yields nothing, exsistCols comes back unchanged. Otherwise "id" with
     * "name","number" gives "id,name,number".
     */
    public static String appendSelectCols(String exsistCols, String... props) {
        String selects = getSelectCols(props);
        if (StringUtils.isEmpty(exsistCols)) {
            return selects;
        }
        if (StringUtils.isEmpty(selects)) {
            return exsistCols;
        }
        return StringUtils.join(exsistCols, ",", selects);
    }

    public static void addF7Filter(BeforeF7SelectEvent evt, QFilter qFilter) {
        getFilter(evt).setFilter(qFilter);
    }

    public static void addF7Filter(BeforeF7SelectEvent evt, List<QFilter> qFilters) {
        getFilter(evt).setQFilters(qFilters);
    }

    public static ListFilterParameter getFilter(BeforeF7SelectEvent evt) {
        // The cast assumes the event's show parameter is a ListShowParameter; any other type fails
        // with a ClassCastException.
        return ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter();
    }

    public static QFilter getMetaTypeFs(String... types) {
        if (types != null) {
            List<String> type = Arrays.asList(types);
            return new QFilter(MetaTypeConst.MODEL_TYPE_COL, "in", type);
        }
        return new QFilter("1", "=", 2);
    }


}
