package kd.scmc.msmob.common.enums;

/**
 * 排序方式. The constant names are SQL directions: toString() is appended as written after the
 * field in the ORDER BY text ("field DESC").
 */
public enum BillSortType {
    /** 升序 */
    ASC,
    /** 降序 */
    DESC
}
