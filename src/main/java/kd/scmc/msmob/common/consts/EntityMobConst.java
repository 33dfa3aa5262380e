/*
 * Holds entity and form identifiers used across the mobile module. Among them are inventory
 * entities, data source and form metadata entities, the list, bill and form templates, and the
 * mobile entry view and edit forms for deliveries and sales orders. It also holds the scan skill
 * entities: the skill family record is the one CodeParseImpl queries to find a code type's parser
 * plugin. The final group names the forms for results that are missing, not configured or
 * undefined.
 */
package kd.scmc.msmob.common.consts;

/**
 * @description：相关的常用的实体标识定义
 *
 */
public class EntityMobConst {

	/** 调配方案 **/
	public static final String IM_INVSCHEME = "im_invscheme";

	/**
	 * Identifier of the inventory balance operation result entity.
	 */
	public static final String IM_BAL_OPRESULT = "im_bal_opresult";

    /**
     * Identifier of the line type base data entity.
     */
    public static final String BD_LINETYPE = "bd_linetype";

    /** 实时库存 **/
    public static final String IM_INV_REALBALANCE = "im_inv_realbalance";

    /** 库存可用量结果 */
    public static final String MSMOB_INV_QUERY_RESULT = "msmob_invqueryresult";

    /** 数据源配置实体标识 **/
    public static final String MOB_DATASOURCE_CONFIG = "mob_datasourceconfig";
    /**
     * Identifier of the entity that holds inventory query conditions, the input side of the
     * inventory query result entity.
     */
    public static final String MSMOB_INV_QUERY_CONDITION = "msmob_invquerycondition";

    /** 移动表单实体 */
    public static final String MOB_COLSTREE_SELECT = "mob_colstree_select";
    /** 表单设计器实体 **/
    public static final String BOS_FORM_META = "bos_formmeta";
    /** 实体对象 **/
    public static final String BOS_ENTITY_OBJECT = "bos_entityobject";

    /** 移动通用列表模版 */
    public static final String MOB_LIST_BASE_TPL = "mob_base_listtpl";
    /** 移动通用单据模版 **/
    public static final String MOB_FORM_BASE_TPL = "mob_base_billtpl";

    /** 移动基础表单模板 */
    public static final String MOB_BASE_FORM_TPL = "mob_base_formtpl";

    /** 移动视图分录 **/
    public static final String MOB_EMPTY_ENTRY_VIEW_FORM_KEY = "";
    /**
     * Separate view and edit forms for delivery entries.
     */
    public static final String MOBSM_DELIVER_ENTRY_VIEW = "mobsm_deliver_entry_view";
    public static final String MOBSM_DELIVER_ENTRY_EDIT = "mobsm_deliver_entry_edit";
    /**
     * Separate view and edit forms for sales order entries.
     */
    public static final String MOBSM_SALORDER_ENTRY_VIEW = "mobsm_salorder_entry_view";
    public static final String MOBSM_SALORDER_ENTRY_EDIT = "mobsm_salorder_entry_edit";

    /** 移动分录   **/
    public static final String MOB_EMPTY_ENTRY_EDIT_FORM_KEY = "";

    /** 方案列表 **/
    public static final String FREQUENTLY_SCHEME_LIST = "frequently_scheme_list";
    /** 方案列表 **/
    public static final String MSMOB_SCHEME_LIST = "msmob_scheme_list";

    /** 扫描技能 **/
    public static final String MSMOB_SKILL = "msmob_skill";

    /** 扫描技能族 **/
    public static final String MSMOB_SKILL_FAMILY = "msmob_skill_family";

    /** 扫描结果配置 **/
    public static final String MSMOB_SCAN_RESULT_CFG = "msmob_scan_result_cfg";
    /** 扫描结果不存在 **/
    public static final String MSMOB_SCAN_NO_RESULT = "msmob_scan_no_result";
    /** 扫描技能族未配置 **/
    public static final String MSMOB_SCAN_NOT_CFG = "msmob_scan_not_cfg";
    /** 未定义类型 **/
    public static final String MSMOB_SCAN_UNDEFINED = "msmob_scan_undefined";

}
