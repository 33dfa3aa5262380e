/*
 * Keys for a scheme list page: scheme id, form key and two tick control keys.
 */
package kd.scmc.msmob.common.consts;

/**
 * description: 移动端云之讯 扫码查询表移动端识别标识
 */
public class SchemeListConst {

    public static final String SCHEME_ID = "schemeId";
    public static final String FORM_KEY = "formKey";
    public static final String SINGLE_TICK = "vectorap";
    /**
     * The text is vectorap with the prefix recent.
     */
    public static final String RECENT_SINGLE_TICK = "recentvectorap";
}
