/*
 * Template names of the scan result page for one, two, three and more skills, the skill-count
 * bound, and keys of the parameters passed to that page.
 */
package kd.scmc.msmob.common.consts;

/**
 * @Description 扫码结果页面
 */
public class ScanResultTplConst {

    /**
     * 单技能
     */
    public static final String BAR_SKILL = "bar_skill";

    // 双技能
    public static final String BAR_TWO_SKILLS = "bar_two_skills";

    // 三技能
    public static final String BAR_THREE_SKILLS = "bar_three_skills";

    public static final String BAR_MORE_SKILLS = "bar_more_skills";

    /**
     * Three, the largest skill count that has its own named template above.
     */
    public static final int MAX_SIZ = 3;

    // 页面参数 ---------
    public static final String SCAN_RESULT_DATA = "scanResultData";
    public static final String SCAN_RESULT_TYPE = "scanResultType";
    public static final String EXECUTE_DEFAULT_SKILL = "executeDefaultSkill";
    public static final String SCAN_RESULT_CONFIG = "scanResultConfig";
    public static final String SCAN_RESULT_MESSAGE = "scanResultMessage";
    public static final String SCAN_RESULT_TIPS = "scanResultTips";
    public static final String BUTTON_KEYS = "buttonKeys";
    /**
     * Keys of the button list and the button map, kept as separate parameters.
     */
    public static final String BUTTON_KEY_MAP = "buttonKeyMap";
    public static final String SKILL_PLUGIN_CLASS_PATH = "skillPluginClassPath";
}
