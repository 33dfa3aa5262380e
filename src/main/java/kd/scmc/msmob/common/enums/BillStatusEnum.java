package kd.scmc.msmob.common.enums;

/**
 * 单据状态（字段 billstatus / status）的取值。
 * Status codes move A, B, then C: saved, submitted, audited (see SCMCBaseBillMobConst);
 * closed and invalid follow them as D and E.
 */
public enum BillStatusEnum {
    /** 暂存 */
    SAVE("A"),
    /** 已提交 */
    SUBMIT("B"),
    /** 已审核 */
    AUDIT("C"),
    /** 已关闭 */
    CLOSE("D"),
    /** 已作废 */
    INVALID("E");

    /**
     * The stored code, not the constant name. For example, SAVE is stored and compared as "A".
     */
    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    /**
     * The value stored in the status field; compare it with equals.
     */
    public String getValue() {
        return value;
    }
}
