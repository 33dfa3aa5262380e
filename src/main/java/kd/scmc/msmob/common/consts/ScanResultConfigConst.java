/*
 * Keys of the scan result template and configuration: entity names, enable and default flags,
 * skill and skill family fields, and dotted paths that reach ids through reference fields.
 */
package kd.scmc.msmob.common.consts;

public class ScanResultConfigConst {

    public static final String ENABLE = "enable";//使用状态
    public static final String AFTER_CONFIRM = "afterconfirm";
    public static final String IS_ENABLE = "isenable";
    public static final String DEFAULT_ENABLED = "defaultenabled";
    public static final String SKILL_FAMILY = "skill_family";//技能族
    public static final String RESULTPAGE = "resultpage";
    public static final String SKILL_NAME = "skillname";
    public static final String MSMOB_SCAN_RESULT_TPL = "msmob_scan_result_tpl";
    /**
     * Same text as MobInvQueryConst.IS_SYS_PRE_SET.
     */
    public static final String IS_SYSTEM_PRESET = "issyspreset";//系统预置

    // 基础信息容器
    public static final String BASE_INFO_CONTAINER = "fs_baseinfo";

    public static final String NAME = "name";

    /**
     * Path from the multi-select skill family field through fbasedataid to the id.
     */
    public static final String MULTIPLE_SKILL_FAMILY_ID = "mulskillfamily.fbasedataid.id";

    public static final String TRUE = "true";
    public static final String ID = "id";
    public static final String MSMOB_SCAN_RESULT_CFG = "msmob_scan_result_cfg";
    public static final String SKILL_FAMILY_ID = "skill_family.fbasedataid.id";
    public static final String NUMBER = "number";
    /**
     * Same text as RESULTPAGE, so either constant names the same field.
     */
    public static final String RESULT_PAGE = "resultpage";
    public static final String SKILL_NAME_ID = "skillname.id";
}
