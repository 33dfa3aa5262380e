package kd.scmc.msmob.common.consts;

/**
 * @description： 移动解析服务配置实体常量定义
 */
public class CodeParsingServiceConst {
    /** 解析服务配置实体 */
    public static final String CODE_PARSE_SERVICE_CONFIG = "msmob_parseserviceconfig";
    /** 名称（多语言） **/
    public static final String NAME = "name";
    /** 编码 **/
    public static final String NUMBER = "number";
    /** 解析条件（多语言） **/
    public static final String CONDITION = "condition";
    /** 优先级 **/
    public static final String PRIORITY = "priority";
    /** 是否预置 */
    public static final String IS_PRESET = "ispreset";
    /** 启用状态 */
    public static final String ENABLE = "enable";
    /** 说明 */
    public static final String EXPLANATION = "explanation";

    /** 连接云ID **/
    public static final String CLOUD_ID = "cloudid";
    /** 应用ID **/
    public static final String APP_ID = "appid";
    /** 服务名称 **/
    public static final String SERVICE_NAME = "servicename";
    /** 方法名称 **/
    public static final String METHOD_NAME = "methodname";

    /** 调BAR保存 **/
    public static final String BAR_SAVE = "bar_save";
    /** 自定义保存 **/
    public static final String CUSTOM_SAVE = "customsave";
    /** 自定义启用 **/
    public static final String CUSTOM_ENABLE = "customenable";
    /** 自定义停用 **/
    public static final String DISABLE = "disable";
    /** 自定义删除 **/
    public static final String DELETE = "delete";
    /** 参数是否可重复 **/
    public static final String IS_REPEAT = "isrepeat";
    /** 可重复 **/
    public static final String REPEAT = "true";
    /** 不可重复 **/
    public static final String NO_REPEAT = "false";
    /** 标准的保存规则 */
    public static final String SAVE = "save";
    /** 未预置 */
    public static final String NOT_PRESET = "0";

}
