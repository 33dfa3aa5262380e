/*
 * Holds the field, entry and panel keys of the data source configuration form. That form maps each
 * mobile form field and entry to a PC entity field and entry, including their names, types and
 * minimum and maximum lengths. It also holds the searchable field entry with its preset flags, the
 * model type names used to tell bill, base form and balance models apart, and the PC text property
 * type names (plain, large, multi-language and text area). Last comes the key of the sync
 * operation.
 */
package kd.scmc.msmob.common.consts;

/**
 * @description：数据源配置常量
 *
 */
public class DataSourceConfigConst {
    /** 移动表单 **/
    public static final String MOB_FORM = "mobform";

    /** PC实体对象 **/
    public static final String PC_ENTITY_OBJECT = "pcentityobject";

    /** 移动表单属性key **/
    public static final String MOB_FIELD_KEY = "mobfieldkey";
    /** 映射关系移动分录ID字段key **/
    public static final String FELD_MAPPING_MOB_ENTRY_KEY = "mobentrykey";
    /** 移动表单属性名称 **/
    public static final String MOB_FIELD_NAME = "mobfieldname";
    /** 移动分录名称 **/
    public static final String MOB_ENTRY_NAME = "mobentryname";
    /** 移动分录key **/
    public static final String MOB_ENTRY_KEY = "mob_entrykey";
    /** 移动分录ID key **/
    public static final String MOB_ENTRY_ID_KEY = "mob_entryidkey";
    /** PC分录名称 **/
    public static final String PC_ENTRY_NAME = "pcentryname";
    /** PC分录key **/
    public static final String PC_ENTRY_KEY = "pc_entrykey";
    /** PC分录ID key **/
    public static final String PC_ENTRY_ID_KEY = "pc_entryidkey";
    /** PC表单属性key **/
    public static final String PC_FIELD_KEY = "pcfieldkey";
    /** PC表单属性名称 **/
    public static final String PC_FIELD_NAME = "pcfieldname";
    /** 类型（复杂属性：单行文本、多行文本、多语言文本） **/
    public static final String TEXT = "text";
    /** 表单类型 **/
    public static final String TYPE = "type";
    /** 模型 **/
    public static final String MODELTYPE = "modeltype";
    /** 单据模型 **/
    public static final String MODELTYPE_BILL = "BillFormModel";
    /** 基础面板模型 */
    public static final String MODELTYPE_BASE = "BaseFormModel";
    /** 余额模型 **/
    public static final String MODELTYPE_BALANCE = "BalanceModel";
    /** 是否预置型页面 **/
    public static final String IS_PRESET = "ispreset";

    /**
     * Maximum property level, set to 6. It is stored as a boxed Integer, so it is unboxed wherever
     * it is compared with an int.
     */
    public static final Integer PORPERTY_MAX_LEVEL = 6;

    /** 搜索字段名称（传参使用） **/
    public static final String SEARCH_FIELD_NAME = "searchfieldname";
    /** 是否系统预置搜索字段 **/
    public static final String IS_SYS_PRE_SET = "issyspreset";
    /** 描述 **/
    public static final String DESCRIPTION = "description";
    /** 可搜索字段面板Key **/
    public static final String PANEL_SEARCH_FIELD = "searchfieldpanel";
    /** 映射关系面板Key **/
    public static final String PANEL_ENTRY_MAPPING_RELATIONSHIP = "entrymappingpanel";
    /**可搜索字段分录key **/
    public static final String SEARCH_KEY_ENTRY = "searchkeyentry";
    /**映射关系分录key **/
    public static final String ENTRY_MAPPING_RELATIONSHIP_ENTRY = "entrymappingentity";
    /** 可搜索字段key **/
    public static final String SEARCH_FIELD_KEY = "searchfieldkey";
    /** 是否预置查询字段 **/
    public static final String IS_PRESET_SEARCH_KEY = "ispresetsearchkey";
    /** 是否预置分录字段 **/
    public static final String IS_PRESET_ENTRY_KEY = "ispresetentrykey";
    /** 继承路径 **/
    public static final String INHERIT_PATH = "inheritpath";
    /** 移动表单属性类型key **/
    public static final String MOB_FIELD_TYPE = "mobfieldtype";
    /** PC表单属性类型key **/
    public static final String PC_FIELD_TYPE = "pcfieldtype";
    /** 属性长度属性key **/
    public static final String MIN_LENGTH = "minlength";
    /** 属性长度属性key **/
    public static final String MAX_LENGTH = "maxlength";
    /** 分录key **/
    public static final String ENTRY_KEY = "entrykey";
    /** 分录名称 **/
    public static final String ENTRY_NAME = "entryname";
    /** 属性最小长度 **/
    public static final String PC_FIELD_MIN_LEN = "pcfieldminlen";
    /** 属性最大长度 **/
    public static final String PC_FIELD_MAX_LEN = "pcfieldmaxlen";
    /** 属性最小长度 **/
    public static final String MOB_FIELD_MIN_LEN = "mobfieldminlen";
    /** 属性最大长度 **/
    public static final String MOB_FIELD_MAX_LEN = "mobfieldmaxlen";
    /** PC字段属性 */
    public static final String TEXT_PROP= "TextProp";
    /** PC字段属性：大文本 */
    public static final String LARGE_TEXT_PROP = "LargeTextProp";
    /** PC字段属性：多语言文本 */
    public static final String MULI_LANG_TEXT_PROP = "MuliLangTextProp";
    /** PC字段属性：文本域 */
    public static final String TEXT_AREA_PROP = "TextAreaProp";
    /** 配置同步 */
    public static final String OP_SYNC = "sync";

}
