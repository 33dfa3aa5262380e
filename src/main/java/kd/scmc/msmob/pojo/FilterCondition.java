/*
 * Wraps a QFilter together with the key, comparison and value of the last simple condition added.
 * The and, or, of, isNull and isNotNull methods each merge a new condition into the same QFilter,
 * clear sysFilter and return this, so calls can be chained. The two-argument constructor instead
 * makes a system condition that holds only a key and a value and builds no QFilter.
 */
package kd.scmc.msmob.pojo;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.common.enums.LogicSymbol;

/**
 * describe:基础过滤条件
 */
public class FilterCondition {

    private String filterKey;//字段编码

    private String comparison;//比较值 等于 like 大于 小于 in

    private Object filterValue; //过滤值

    /**
     * Stays null for objects from the key-and-value constructor, so the chaining methods need an
     * object built by one of the other constructors.
     */
    private QFilter qFilter;
    /**
     * True only after the key-and-value constructor; every chaining method resets it to false.
     */
    private boolean sysFilter = false;

    /**
     * 制造一个得到查询条件的对象
     *
     * @param filterKey
     * @param comparison
     * @param filterValue
     */
    public FilterCondition(String filterKey, String comparison, Object filterValue) {
        this.filterKey = filterKey;
        this.comparison = comparison;
        this.filterValue = filterValue;
        // Built right away, so the fields and the filter start out describing the same single
        // condition.
        this.qFilter = new QFilter(filterKey, comparison, filterValue);
    }

    public FilterCondition(QFilter qFilter) {
        // Rejects null with a localized KDBizException. For objects made this way, filterKey,
        // comparison and filterValue stay null.
        if (qFilter == null) {
            String errMsg = ResManager.loadKDString("kd.scmc.msmob.pojo.FilterCondition.FilterCondition(QFilter qFilter)的入参“qFilter不能为空，请检查。", "FilterCondition_3", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }

        this.qFilter = qFilter;
    }

    /**
     * Example: new FilterCondition("a", "=", 1).or("b", "=", 2) filters for a = 1 or b = 2, and
     * getFilterKey then returns "b", because only the newest condition's fields are kept.
     */
    public FilterCondition or(String filterKey, String comparison, Object filterValue) {
        this.sysFilter = false;
        this.filterKey = filterKey;
        this.comparison = comparison;
        this.filterValue = filterValue;

        this.qFilter.or(filterKey, comparison, filterValue);
        return this;
    }

    public FilterCondition and(String filterKey, String comparison, Object filterValue) {
        this.sysFilter = false;
        this.filterKey = filterKey;
        this.comparison = comparison;
        this.filterValue = filterValue;

        this.qFilter.and(filterKey, comparison, filterValue);
        return this;
    }

    /**
     * Merges a ready QFilter and leaves the stored key, comparison and value unchanged.
     */
    public FilterCondition or(QFilter qFilter) {
        this.sysFilter = false;
        this.qFilter.or(qFilter);
        return this;
    }

    public FilterCondition or(FilterCondition filterCondit) {
        // Throws before anything changes if the argument is null or lacks a key or comparison.
        this.checkFilterCondit(filterCondit);
        this.sysFilter = false;
        this.filterKey = filterCondit.filterKey;
        this.comparison = filterCondit.comparison;
        this.filterValue = filterCondit.filterValue;
        // A fresh QFilter is built from the argument's three fields; the argument's own QFilter,
        // with anything chained onto it, is not merged.
        this.qFilter.or(new QFilter(filterCondit.filterKey, filterCondit.comparison, filterCondit.filterValue));
        return this;
    }

    public FilterCondition and(QFilter qFilter) {
        this.sysFilter = false;
        this.qFilter.and(qFilter);
        return this;
    }

    public FilterCondition and(FilterCondition filterCondit) {
        this.checkFilterCondit(filterCondit);
        this.sysFilter = false;
        this.filterKey = filterCondit.filterKey;
        this.comparison = filterCondit.comparison;
        this.filterValue = filterCondit.filterValue;
        this.qFilter.and(new QFilter(filterCondit.filterKey, filterCondit.comparison, filterCondit.filterValue));
        return this;
    }

    /**
     * 根据转换文本拼接过滤条件
     *
     * @param ex
     * @param logicSymbol (and, or)
     * @param exParams
     * @return FilterCondition
     */
    public FilterCondition of(String ex, LogicSymbol logicSymbol, Object... exParams) {
        this.sysFilter = false;

        // Joins with and only when logicSymbol is AND; any other value, null included, joins with
        // or. isNull and isNotNull follow the same rule.
        if (LogicSymbol.AND == logicSymbol) this.qFilter.and(QFilter.of(ex, exParams));
        else this.qFilter.or(QFilter.of(ex, exParams));

        return this;
    }

    /**
     * 判空
     *
     * @param filterKey
     * @param logicSymbol (and, or)
     * @return FilterCondition
     */
    public FilterCondition isNull(String filterKey, LogicSymbol logicSymbol) {
        this.sysFilter = false;

        if (LogicSymbol.AND == logicSymbol) this.qFilter.and(QFilter.isNull(filterKey));
        else this.qFilter.or(QFilter.isNull(filterKey));

        return this;
    }

    /**
     * 判非空
     *
     * @param filterKey
     * @param logicSymbol (and, or)
     * @return FilterCondition
     */
    public FilterCondition isNotNull(String filterKey, LogicSymbol logicSymbol) {
        this.sysFilter = false;

        if (LogicSymbol.AND == logicSymbol) this.qFilter.and(QFilter.isNotNull(filterKey));
        else this.qFilter.or(QFilter.isNotNull(filterKey));

        return this;
    }

    /**
     * Checks run in this order: null argument, then empty filterKey, then empty comparison. The
     * first failure throws a localized KDBizException. filterValue is never checked, so a null
     * value passes.
     */
    private void checkFilterCondit(FilterCondition filterCondit) {
        if (filterCondit == null) {
            String errMsg = ResManager.loadKDString("“FilterCondition.checkFilterCondit”方法的入参“filterCondit”不能为空，请检查。", "FilterCondition_0", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        } else if (StringUtils.isEmpty(filterCondit.filterKey)) {
            String errMsg = ResManager.loadKDString("“FilterCondition.checkFilterCondit”方法的入参“filterCondit”的“filterKey”属性值不能为空，请检查。", "FilterCondition_1", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        } else if (StringUtils.isEmpty(filterCondit.comparison)) {
            String errMsg = ResManager.loadKDString("“FilterCondition.checkFilterCondit”方法的入参“filterCondit”的“comparison”属性值不能为空，请检查。", "FilterCondition_2", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }
    }

    /**
     * 系统制造对象，只有key和值
     *
     * @param filterKey
     * @param filterValue
     */
    public FilterCondition(String filterKey, Object filterValue) {
        // Builds no QFilter and leaves comparison null, so getFilter returns null. The key and
        // value are available only through their getters, and sysFilter() returns true.
        this.sysFilter = true;
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    public boolean sysFilter() {
        return sysFilter;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public Object getFilterValue() {
        return filterValue;
    }

    /**
     * Returns the stored QFilter itself, so later chaining calls keep changing it.
     */
    public QFilter getFilter() {
        return qFilter;
    }
}
