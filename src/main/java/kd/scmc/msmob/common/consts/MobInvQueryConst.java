/*
 * Holds the string keys and codes for the mobile inventory query. These cover the query scheme and
 * its field mapping, button and callback ids, page parameter and cache keys, and the code values
 * for inventory status, inventory type and quantity rules. Only the two field lists are built at
 * run time, and Arrays.asList fixes their size. Status codes run from "110" to "114" and type
 * codes from "110" to "112", so "110" or "111" alone cannot tell status from type; the field the
 * value came from decides.
 */
package kd.scmc.msmob.common.consts;

import java.util.Arrays;
import java.util.List;

/**
 * description: 移动端库存查询常量
 */
public class MobInvQueryConst {
    /**
     * 移动应用
     */
    public static final String MOB_FORM = "mobform";
    /**
     * 是否系统预置库存查询方案
     */
    public static final String IS_SYS_PRE_SET = "issyspreset";
    /**
     * 预设
     */
    public static final String IS_PRESET = "ispreset";
    /**
     * 真实单据字段名称
     */
    public static final String REAL_BALANCE_FIELD_NAME = "realbalfieldname";
    /**
     * 真实单据字段标识
     */
    public static final String REAL_BALANCE_FIELD_KEY = "realbalfieldkey";
    /**
     * 移动单据字段名称
     */
    public static final String MOB_FIELD_NAME = "mobfieldname";
    /**
     * 移单单据字段标识
     */
    public static final String MOB_FIELD_KEY = "mobfieldkey";
    /**
     * 移单单据字段类型
     */
    public static final String MOB_FIELD_TYPE = "mobfieldtype";
    /**
     * 移单单据分录字段标识
     */
    public static final String MOB_ENTRY_KEY = "mobentrykey";
    /**
     * 是否筛选
     */
    public static final String IS_FILTER = "isfilter";
    /**
     * 库存查询按钮类型
     */
    public static final String INV_QUERY_OP_TYPE = "invqueryoptype";
    /**
     * 更多
     */
    public static final String OP_MORE = "op_more";
    /**
     * APP移动端查询方案
     */
    public static final String OP_MOB_INV_QUERY_KEY = "mobinvquery";
    /**
     * APP云之讯查询
     */
    public static final String OP_SCMC_INV_QUERY = "scmcinvquery";
    /**
     * 库存查询筛选项字段name
     */
    public static final String INV_FILTER_FIELD_NAME = "invfilterfieldname";
    /**
     * 库存查询筛选项字段key
     */
    public static final String INV_FILTER_FIELD_KEY = "invfilterfieldkey";
    /**
     * 库存查询筛选项字段类型
     */
    public static final String INV_FILTER_FIELD_TYPE = "invfilterfieldtype";
    /**
     * 查询
     */
    public static final String QUERY = "query";
    /**
     * 库存查询方案回调函数
     */
    public static final String CALL_BACK_QUERY_OP = "queryOpCallBack";
    /**
     * 点击编辑按钮
     */
    public static final String IS_EDITABLE = "isEditable";
    /**
     * 参数parmas. 库存查询key
     */
    public static final String INV_QUERY_OP_ITEM_KEY = "invQueryItemKey";
    /**
     * 库存查询父级页面参数
     */
    public static final String INV_QUERY_OP_PARENT_VIEW_ID = "invQueryParentViewId";
    /**
     * 柔性域值
     */
    public static final String FLEX_VALUE = "value";
    /**
     * 库存查询筛选字段key的缓存标识
     */
    public static final String CACHE_INV_FILTER_FIELD_KEYS = "invFilterFieldKeys";
    /**
     * 库存查询过滤的条件
     */
    public static final String FILTER_CONDITION = "filterCondition";
    /**
     * 库存查询传回单据的主键
     */
    public static final String SELECTED_PK_IDS = "selected_pkids";
    /**
     * 返回
     */
    public static final String OP_BACK = "back";
    /**
     * 筛选
     */
    public static final String OP_FILTER = "filter";
    /**
     * 底栏动作面板
     */
    public static final String FLEX_PANEL_AP_KEY = "flexpanelap";

    /**
     * 可用
     */
    public static final String INV_STAUS_AVAILABLE = "110";
    /**
     * 待检
     */
    public static final String INV_STAUS_UNCHECKED = "111";
    /**
     * 冻结
     */
    public static final String INV_STAUS_FROZEN = "112";
    /**
     * 报损
     */
    public static final String INV_STAUS_SCRAP = "113";
    /**
     * 修整中
     */
    public static final String INV_STAUS_UNDERWAY = "114";

    /**
     * 普通
     */
    public static final String INV_TYPE_ORDINARY = "110";
    /**
     * 赠品
     */
    public static final String INV_TYPE_GIFT = "111";
    /**
     * 供应商寄售待检
     */
    public static final String INV_TYPE_SUPPLIER_UNCHECKED = "112";

    /**
     * 库存状态
     */
    public static final String INV_STATUS = "invstatus";
    /**
     * Key of the display text for inventory status, spelled as the INV_STATUS key plus the suffix
     * "label"; renaming one without the other breaks that pairing.
     */
    public static final String LABEL_INV_STATUS = "invstatuslabel";
    /**
     * 库存类型
     */
    public static final String INV_TYPE = "invtype";
    /**
     * Same pairing as the status label: the invtype key followed by "label".
     */
    public static final String LABEL_INV_TYPE = "invtypelabel";

    /**
     * 库存查询单据对应表主子页面的字段参数
     */
    public static final String INV_QUERY_OP_PARAM_SETTING = "settingparam";

    /**
     * 库存查询按钮的字段映射的页面对象
     */
    public static final String INV_QUERY_OP_PARAM_FIELDMAPPING = "fielddata";

    /**
     * Key of the return type setting; unlike QTY_RULE, this class declares no values for it.
     */
    public static final String RETURN_TYPE = "returntype";

    /**
     * 处理方式
     */
    public static final String DEAL_TYPE = "dealtype";

    /**
     * 供货数量字段(比例数量/建议退货数)
     */
    public static final String SUPPLY_QTY_FIELD = "proqtyfield";

    /**
     * 数量字段极值规则
     */
    public static final String QTY_RULE = "qtyrule";

    /**
     * 生成新单据
     */
    public static final String NEW_DEAL = "newdeal";

    /**
     * Key of the action id field, lowercase like the other setting keys in this block.
     */
    public static final String ACTION_ID = "actionid";

    /**
     * 输出数据扩展插件
     */
    public static final String PLUGIN_NAME = "pluginname";
    /**
     * 单据业务模型key
     */
    public static final String METADATA_KEY = "metadatakey";
    /**
     * Spelled as METADATA_KEY with the prefix "current", which is the only difference between
     * them.
     */
    public static final String CURRENT_METADATA_KEY = "currentmetadatakey";
    /**
     * 过滤规则
     */
    public static final String FILTER = "qfilter";
    /**
     * 数据更新指定字段标识
     */
    public static final String ENTRY_NO_UPDATE_FIELD_KEY = "entrynoupdatefieldkey";
    /**
     * 输入数据扩展插件
     */
    public static final String FILTER_PLUGIN_NAME = "filterpluginname";
    /**
     * 单位转化
     */
    public static final String UNIT_TRAN = "unittran";
    /**
     * 中间添加方式
     */
    public static final String MIDDLE_INSERT = "middleinsert";
    /**
     * 数据处理动作
     */
    public static final String OPERATE_KEY = "operatekey";
    /**
     * 目标单据分录里面的实体标识
     */
    public static final String ENTRY_KEY = "entrykey";
    /**
     * 更新
     */
    public static final String UPDATE = "update";
    /**
     * 匹配
     */
    public static final String MATCH = "match";
    /**
     * 目标单据业务模型key
     */
    public static final String METADATA = "metadata";
    /**
     * Companion to METADATA, again marked only by the prefix "current", in the same way that
     * CURRENT_METADATA_KEY pairs with METADATA_KEY.
     */
    public static final String CURRENT_METADATA = "currentmetadata";
    /**
     * 退货单
     */
    public static final String RETURN_ORDER = "returnorder";
    /**
     * Line type code held as text: the leading zero is part of the value, so compare it as a
     * String; parsing it to an int would give 10 and lose the zero.
     */
    public static final String LINE_TYPE_MATERIAL_NUMBER = "010";
    /**
     * 批号
     */
    public static final String INV_REAL_BALANCE_LOTNUM = "lotnum";
    /**
     * Available quantity fields in base, main and second unit order; Arrays.asList returns a
     * fixed-size list, so add or remove throws UnsupportedOperationException.
     */
    public static final List<String> INV_REAL_BALANCE_AVBQTY_FIELDS = Arrays.asList("avbbaseqty", "avbqty", "avbqty2nd");
    /**
     * Plain quantity fields in the same order as the list above. Index 0 pairs baseqty with
     * avbbaseqty, 1 pairs qty with avbqty, and 2 pairs qty2nd with avbqty2nd, so reordering one
     * list breaks the index match.
     */
    public static final List<String> INV_REAL_BALANCE_QTY_FIELDS = Arrays.asList("baseqty", "qty", "qty2nd");

    /**
     * Callback id for the mobile inventory query button; its text differs from CALL_BACK_QUERY_OP,
     * so each callback must be matched against its own string.
     */
    public static final String CLICK_MOB_INVQUERY_OP_CALLBACK = "clickMobInvQueryOpCallBack";
    /**
     * 库存查询当前分录行index
     */
    public static final String CURR_ENTRY_ROW_INDEX_OF_INVQUERY = "currEntryRowIndexOfInvQuery";
    /**
     * Key for the entry name that goes with the row index above; read together, the two locate one
     * row of one entry.
     */
    public static final String CURR_ENTRY_KEY_OF_INVQUERY = "currEntryKeyOfInvQuery";

    /**
     * 库存查询缓存key
     */
    public static final String INVQUERY_CONFIG_CACHE_KEY = "invQueryConfigCache";
    /**
     * Page parameter key for the query configuration; its text differs from
     * INVQUERY_CONFIG_CACHE_KEY, so the parameter and the cache entry do not share a name.
     */
    public static final String PARAM_INVQUERY_CONFIG = "invQueryConfig";
    /**
     * All lowercase, unlike its camelCase neighbours, so match its case exactly.
     */
    public static final String PARAM_DATA_SOURCE = "datasource";
    public static final String PARAM_PC_ENTITY_KEY = "pcEntityKey";
    public static final String PARAM_SRC_FILTER_FROM = "srcFilterFrom";
    /**
     * Shares the SRC_FILTER_FROM prefix with the key above, but is written in lowercase with an
     * underscore rather than in camelCase like the keys around it.
     */
    public static final String SRC_FILTER_FROM_MOB_BIZBILL = "mob_bizbill";
    /**
     * 扩展过滤项
     */
    public static final String EXPAND_QFILTER = "expandQFilter";

    /**
     * 数量计算规则
     */
    public static final String QTY_RULE_MINRULE = "minrule";
    public static final String QTY_RULE_REQQTY = "reqqty";
    /**
     * Its text proqty is also the start of SUPPLY_QTY_FIELD's value proqtyfield; the two are
     * separate strings and compare unequal.
     */
    public static final String QTY_RULE_PROQTY = "proqty";

    /**
     * 记录分录子界面的主界面
     */
    public static final String MOB_SUB_FORM_KEY = "mobFormKeyOfSubPage";
    /**
     * 记录分录子界面打开时分录行index
     */
    public static final String CURR_SUB_ENREY_ROW_INDEX = "currSubEntryRowIndex";
    /**
     * 记录进入子界面前主界面
     */
    public static final String MOB_MAIN_FORM_KEY = "mobFormKeyOfMainPage";
    /**
     * 记录进入子界面前主界面分录行index
     */
    public static final String CURR_MAIN_ENTRY_ROW_INDEX = "currMainEntryRowIndex";
    /**
     * 子分录打开
     */
    public static final String PARAM_IS_SUB_ENTRY = "isSubEntry";
}
