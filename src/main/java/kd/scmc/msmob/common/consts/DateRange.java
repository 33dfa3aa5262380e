package kd.scmc.msmob.common.consts;

import java.io.Serializable;
import java.util.Date;

/**
 * @description：日期范围过滤值
 * Both ends are inclusive: a list filter with this value keeps field >= startDate and
 * field <= endDate.
 */
public class DateRange implements Serializable {

    /**
     * Fixed at 1, so serialized ranges still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Either end may be null until set; the filter keeps field >= startDate.
     */
    private Date startDate;//开始日期

    /**
     * Inclusive upper bound: the filter keeps field <= endDate.
     */
    private Date endDate;//结束日期

    public DateRange() {
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "DateRange{startDate=" + startDate + ", endDate=" + endDate + '}';
    }
}
