// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Raised before a list loads its rows; plug-ins may add filters or set the sort order.
 */
public class SetFilterEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final List<QFilter> qFilters = new ArrayList<>();
    private String orderBy;

    public SetFilterEvent(Object source) {
        super(source);
    }

    /** The filters the list applies (live list). */
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /** Sort order, e.g. "createtime desc". */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
