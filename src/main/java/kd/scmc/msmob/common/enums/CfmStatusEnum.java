package kd.scmc.msmob.common.enums;

/**
 * 确认状态（字段 cfmstatus）的取值。
 * Each value names its label: the label key is "label" + value (see
 * LabelAndToolVisibleConst.LABEL_CFMSTATUS_*).
 */
public enum CfmStatusEnum {
    /** 待确认 */
    UNCONFIRM("unconfirm"),
    /** 已确认 */
    CONFIRM("confirm"),
    /** 已打回 */
    REJECT("reject"),
    /** 变更中 */
    CHANGING("changing"),
    /** 自动确认 */
    AUTO_CONFIRM("autoconfirm");

    /**
     * Lower-case stored value that also builds the label key. For example, CONFIRM gives
     * "labelconfirm".
     */
    private final String value;

    CfmStatusEnum(String value) {
        this.value = value;
    }

    /**
     * The value stored in the cfmstatus field; compare it with equals.
     */
    public String getValue() {
        return value;
    }
}
