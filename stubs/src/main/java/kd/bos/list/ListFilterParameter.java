// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * The filters a list (e.g. an F7 list) applies to its rows: one filter and a list of filters.
 */
public class ListFilterParameter implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private QFilter filter;
    private List<QFilter> qFilters = new ArrayList<>();

    public QFilter getFilter() {
        return filter;
    }

    /** Replaces the single filter. */
    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    /** Replaces the filter list. */
    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
    }
}
