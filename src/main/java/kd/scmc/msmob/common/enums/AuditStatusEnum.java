package kd.scmc.msmob.common.enums;

import kd.scmc.msmob.common.consts.LabelAndToolVisibleConst;

/**
 * 审批流状态的取值; the same strings as LabelAndToolVisibleConst, which are also the keys of the
 * labels that show them.
 */
public enum AuditStatusEnum {
    /** 暂存 */
    DRAFTED(LabelAndToolVisibleConst.DRAFTED),
    /** 提交审批 */
    SUBMIT_APPROVAL(LabelAndToolVisibleConst.SUBMIT_APPROVAL),
    /** 审批通过 */
    APPROVED(LabelAndToolVisibleConst.APPROVED),
    /** 审批拒绝 */
    APPROVAL_REFUSAL(LabelAndToolVisibleConst.APPROVAL_REFUSAL),
    /** 审批中 */
    APPROVING(LabelAndToolVisibleConst.APPROVING);

    /**
     * This string is also the key of the label that shows the status. Changing it here would break
     * that label lookup.
     */
    private final String value;

    AuditStatusEnum(String value) {
        this.value = value;
    }

    /**
     * The stored audit status string; compare it with equals.
     */
    public String getValue() {
        return value;
    }
}
