/*
 * Entity name and field keys of the mobile scheme table: creator, name, type, description, last
 * use time, default flag, content, and modifier and time fields.
 */
package kd.scmc.msmob.common.consts;

/**
 * description: 移动端 方案表
 */
public class SchemeConst {

    public static final String MSMOB_SCHEME = "msmob_scheme";
    public static final String ID = "id";

    /**
     * 属性开始：
     */
    public static final String CREATOR = "creator";
    public static final String SCHEME_NAME = "schemename";
    public static final String SCHEME_TYPE = "schemetype";
    /**
     * The constant name says scheme description, but the key itself is plain "description".
     */
    public static final String SCHEME_DESCRIPTION = "description";
    public static final String RECENT_USE_TIME = "recentusetime";
    public static final String DEFAULT = "default";
    /**
     * 内容配置
     */
    public static final String CONTENT = "content";
    /**
     * 属性结束
     */

    /**
     * 配置方案中内容配置字段标识
     */
    public static final String CONTENT_TAG = "content_tag";

    public static final String MODIFIER = "modifier";
    /**
     * The name is spelled CREAT_TIME while the value is createtime; use the value as written.
     */
    public static final String CREAT_TIME = "createtime";
    public static final String STATUS = "status";
    public static final String MASTER_ID = "masterid";
    public static final String MODIFY_TIME = "modifytime";
    public static final String ENABLE = "enable";

}
