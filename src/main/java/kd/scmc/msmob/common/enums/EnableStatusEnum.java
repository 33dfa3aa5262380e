package kd.scmc.msmob.common.enums;

/**
 * 使用状态（字段 enable）的取值。
 * The enabled value "1" is the same as SCMCBaseBillMobConst.ENABLE_STATUS.
 */
public enum EnableStatusEnum {
    /** 可用 */
    ENABLE("1"),
    /** 禁用 */
    DISABLE("0");

    /**
     * Stored as the text "1" or "0", not as a number or a boolean.
     */
    private final String value;

    EnableStatusEnum(String value) {
        this.value = value;
    }

    /**
     * The value stored in the enable field; compare it with equals.
     */
    public String getValue() {
        return value;
    }
}
