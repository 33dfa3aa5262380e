package kd.scmc.msmob.common.consts;

/**
 * 供应链移动-库存(mobim)常量类
 *
 */
public class ImEntityMobConst {
	/**
	 * pc供应链-实体标识 采购收货单entity
	 */
	public final static String IM_PURRECEIVEBILL = "im_purreceivebill";
	/**
	 * pc供应链-实体标识 采购入库单entity
	 */
	public final static String IM_PURINBILL = "im_purinbill";
	/**
	 * 移动供应链-实体标识 移动采购入库单entity
	 */
	public final static String MOB_IM_PUR_IN_BILL = "mobim_purinbill";
	/**
	 * 移动供应链-实体标识 移动采购入库 订单生单新增页面entity
	 */
	public final static String MOB_IM_PUR_ORD_TO_PUR_IN_ADD = "mobim_purordtopurin_add";
	/**
	 * 移动供应链-实体标识 移动采购入库 收货单生单转入库新增页面entity
	 */
	public final static String MOB_IM_PUR_REC_TO_PUR_IN_ADD = "mobim_purrectopurin_add";
	/**
	 * mobil 采购收货通知单单据标识
	 */
	public final static String MOBIM_PURRECEIVEBILL = "mobim_purreceivebill";
	/**
	 * Form key of the mobile page that adds a purchase receipt bill; kept apart from
	 * MOBIM_PURRECEIVEBILL, which is the bill itself.
	 */
	public final static String MOBIM_PURRECEIVEBILL_ADD = "mobim_purreceivebilladd";
	/**
	 * Form key of the message box shown after a mobile bill is added successfully.
	 */
	public final static String MOBIM_ADDSUCCESSMSBOX = "mobim_addsuccessmsbox";

	// 移动端其他出库单
	public final static String MOBIM_OTHEROUTBILL = "mobim_otheroutbill";
	//  pc端其他入库单
	public final static String IM_OTHERINBILL = "im_otherinbill";
	// 移动端其他入库单
	public final static String MOBIM_OTHER_IN_BILL = "mobim_otherinbill";

	// 移动端 其他入库 列表模板 移动入库单列表模板
	public final static String MOBIM_OTHER_IN_BILL_LIST = "mobim_otherinbilllist";
	// 销售出库单
	public static final String MOBIM_SMORDEROUTBILL = "mobim_smorderoutbill";

	/**
	 * 移动供应链-实体标识 移动转仓入库单单详情页面
	 */
	public final static String MOBIM_TRANS_IN_BILL = "mobim_transinbill";
	/**
	 * 移动供应链-实体标识 移动转仓出库单详情页面
	 */
	public final static String MOBIM_TRANS_OUT_BILL = "mobim_transoutbill";
	/**
	 * pc供应链-实体标识 直接调拨单
	 */
	public final static String IM_TRANSDIRBILL = "im_transdirbill";
	/**
	 * 移动供应链-实体标识 移动直接调拨单单详情页面
	 */
	public final static String MOBIM_TRANS_DIR_BILL = "mobim_transdirbill";
	/**
	 * 移动供应链-实体标识 移动直接调拨单列表页面
	 */
	public final static String MOBIM_TRANS_DIR_BILL_LIST = "mobim_transdirbilllist";

	/**
	 * 移动供应链-实体标识 领料出库单entity
	 */
	public final static String MOB_IM_MATERIAL_REQ_BILL = "mobim_materialreqbill";
	/**
	 * 明细领料出库单
	 */
	public final static String IM_MATERIALREQOUTBILL = "im_materialreqoutbill";
	/**
	 * 移动供应链-实体标识 明细领料单单出库列表
	 */
	public final static String MOBIM_MATERIALOUTPICKVIEW = "mobim_materialoutpickview";

	/**
	 * Mobile detail material requisition out bill; differs from MOB_IM_MATERIAL_REQ_BILL only by
	 * the "out" in the key, so pick the one whose form is meant.
	 */
	public final static String MOBIM_MATERIALREQ_OUTBILL = "mobim_materialreqoutbill";
	/**
	 * 移动供应链-实体标识 领料出库列表
	 */
	public final static String MOBIM_MATERIAL_PICK_OUT_LIST = "mobim_materialoutpicklist";

	/**
	 * pc供应链-实体标识 产品入库单
	 */
	public final static String IM_PRODUCTINBILL = "im_productinbill";
	/**
	 * Mobile product in bill. The key prefix is "mobim_" even though the constant name says MOBIL.
	 */
	public final static String MOBIL_PRODUCTINBILL = "mobim_productinbill";
	/**
	 * List template for mobile product in bills; the key reads "productbillinlist", not
	 * "productinbilllist", so match it exactly.
	 */
	public final static String MOBIL_PRODUCT_IN_BILL_LIST = "mobim_productbillinlist";

	/**
	 * 移动供应链-实体标识 库存查询
	 */
	public final static String MOBIM_INV_QUERY = "mobim_invquery";

	/**
	 * pc供应链-实体标识 库位转移单
	 */
	public final static String IM_LOCATIONTRANSFER = "im_locationtransfer";

	/**
	 * 移动供应链-实体标识 库位转移单
	 */
	public final static String MOBIM_LOCATIONTRANSFER = "mobim_locationtransfer";

	/**
	 * 移动供应链-实体标识 库存查询历史命中查询
	 * mobim_historysearch page id
	 */
	public final static String MOBIM_HISTORTYSEARCH = "mobim_historysearch";

	/**
	 * 移动供应链-实体标识 物料辅助属性
	 * mobim_materialaux page id
	 */
	public final static String MOBIM_MATERIAL_AUX = "mobim_materialaux";

	/**
	 * 移动供应链-实体标识 自定义库存查询筛选方案数据
	 * mobim_sievedata page id
	 */
	public final static String MOBIM_SIEVEDATA = "mobim_sievedata";

	/**
	 * 移动供应链-实体标识 库存查询明细页面
	 * mobim_invdetails page id
	 */
	public final static String MOBIM_INV_DETAILS = "mobim_invdetails";
	/**
	 * 移动供应链-实体标识 自定义库存查询筛选页面
	 * mobim_sieveschemestore---------mobim_sievedata
	 */
	public final static String MOBIM_SIEVE_SCHEME_STORE = "mobim_sieveschemestore";
	/**
	 * 移动供应链-实体标识 自定义库存查询搜索页面
	 * mobim_invsearchpage page id
	 */
	public final static String MOBIM_INV_SEARCHPAGE = "mobim_invsearchpage";
	/**
	 * 移动供应链-实体标识 自定义库存查询筛选方案数据
	 * mobim_sieveschemes page id
	 */
	public final static String MOBIM_SIEVE_SCHEME = "mobim_sieveschemes";
	/**
	 * 实时库存表
	 */
	public static final String ENTITY_INVACCREPORT = "im_invaccreport";
	/**
	 * 采购订单表
	 */
	public static final String ENTITY_PM_PURORDERBILL = "pm_purorderbill";
	/**
	 * 用户表
	 */
	public static final String ENTITY_BOS_USER = "bos_user";
	/**
	 * 组织表
	 */
	public static final String ENTITY_BOS_ORG = "bos_org";
	/**
	 * 库存维度表
	 */
	public static final String IM_INVSCHEME = "im_invscheme";
	/**
	 * 物料表
	 */
	public static final String BD_MATERIAL = "bd_material";
	/**
	 * 基础物料库存表
	 */
	public static final String BD_MATERIAL_INVINFO = "bd_materialinventoryinfo";
	/**
	 * 基础自定义分组条件实体
	 */
	public static final String ENTITY_GROUPCDITSTORE = "im_groupcditstore";
	/**
	 * 新基础自定义询条件
	 */
	public static final String ENTITY_NEWGROUPCDIT = "im_mobnewgroupcdit";

	/**
	 * 筛选方案数据table
	 */
	public static final String ENTITY_SIEVESCHEMESTORE = "mobim_sieveschemestore";

	/**
	 * 筛选方案数据table
	 */
	public static final String ENTITY_SIEVEDATA = "mobim_sievedata";
	
	/**
	 * 数据源映射配置
	 */
	public static final String MOB_DATASOURCE_CONFIG = "mob_datasourceconfig";

	/**
	 * 筛选列表树对应关系
	 */
	public static final String MOB_COLSTREE_SELECT = "mob_colstree_select";

	/**
	 * 通用表单
	 */
	public final static String BOS_FORM_META = "bos_formmeta";

	/**
	 * 移动通用实体
	 */
	public final static String BOS_ENTITY_OBJECT = "bos_entityobject";

	/**
	 * 移动通用列表模板(该模板只有返回按钮,companybar,Header)
	 */
	public final static String MOB_LIST_BASE_TPL = "mob_base_listtpl";

	/**
	 * 移动通用表单模板(该模板只有返回按钮,companybar,Header)
	 */
	public final static String MOB_FORM_BASE_TPL = "mob_base_billtpl";

	/**
	 * 移动端 销售出库单模板
	 */
	public static final String MOBIM_SALOUTBILLLIST = "mobim_saloutbilllist";
	/**
	 * 移动端 领料出库单模板
	 */
	public static final String MOBIM_MATERIALREQBILLLIST = "mobim_materialreqbilllist";

	// pc端其他出库单标识
	public final static String IM_OTHEROUTBILL = "im_otheroutbill";


	/**
	 * 移动端 其他出库 列表模板
	 */
	public final static String MOBIM_OTHER_OUT_BILL_LIST = "mobim_otheroutbilllist";
	/**
	 * 移动端 采购入库单 列表模板
	 */
	public final static String MOBIM_PUR_IN_BILL_LIST = "mobim_purinbilllist";

	/**
	 * 转单 采购入库收货 列表模板
	 */
	public final static String MOBIM_PUR_REC_TO_PUR_IN_LIST = "mobim_purrectopurinlist";
	/**
	 * 转单 采购入库订单 列表模板
	 */
	public final static String MOBIM_PUR_ORD_TO_PUR_IN_LIST = "mobim_purordtopurinlist";

	/**
	 * 移动端 采购订单列表模板
	 */
	public final static String MOBIM_PM_PUR_ORDER_LIST = "mobim_pmpurorderlist";

	/**
	 * 移动端 采购收货通知单列表模板
	 */
	public final static String MOBIM_PUR_RECEIVE_LIST = "mobim_purreceivelist";

	/**
	 * Mobile production picking out page.
	 */
	public final static String MOBIM_PRODUCEPICKOUT = "mobim_producepickout";

	/**
	 * Mobile scan-driven picking out page.
	 */
	public final static String MOBIM_SCANPICKOUT = "mobim_scanpickout";

	/**
	 * 如果需要 catch 生产领料 标识
	 */
	public static final String IM_MDC_MFTPOORDER = "im_mdc_mftproorder";
	/**
	 * View page for mobile production picking out.
	 */
	public final static String MOBIM_PRODUCEPICKOUTVIEW = "mobim_producepickoutview";

	/**
	 * 生产订单  pom_mftorder
	 */
	public static final String POM_MFTORDER = "pom_mftorder";

	/**
	 * 产品入库单
	 */
	public static final String IM_MDC_MFTMANUINBILL = "im_mdc_mftmanuinbill";
	/**
	 * 移动产品入库单
	 */
	public final static String MOBIM_MDC_MFTMANUINVIEW = "mobim_mdc_mftmanuinview";
	/**
	 * 调拨申请单
	 */
	public final static String IM_TRANSAPPLY = "im_transapply";

	/**
	 * 库存调整单
	 */
	public final static String IM_ADJUSTBILL = "im_adjustbill";

	/**
	 * pc售订单
	 */
	public final static String SM_SALORDER = "sm_salorder";

	/**
	 * 生产领料单反馈页面
	 */
	public final static String MOBIM_PRODUCEPICKOUTLIST = "mobim_producepickoutlist";
	/**
	 * 移动供应链-实体标识 移动产品入库单单详情页面
	 * mobim_mdc_mftmanuinview edit page id
	 */
	public final static String MOBIM_MDC_MFTMANUINEDIT = "mobim_mdc_mftmanuinedit";

	/**
	 * 移动-智能机器人实体标识
	 */
	public final static String MOBIM_YUN_ROBOT = "mobim_yunrobot";

	/**
	 * 移动端 转仓单列表
	 */
	public static final String MOBIM_LOCATION_TRANSLATION_LIST = "mobim_locationtranslist";

	/**
	 * List template for mobile transfer in bills.
	 */
	public static final String MOBIM_TRANSLATION_IN_BILL_LIST = "mobim_transinbilllist";

	/**
	 * List template for mobile transfer out bills.
	 */
	public static final String MOBIM_TRANSLATION_OUT_BILL_LIST = "mobim_transoutbilllist";
	/**
	 * pc转仓出库单
	 */
	public final static String IM_TRANSOUTBILL = "im_transoutbill";

	/**
	 * Mobile transfer apply form; the PC counterpart is IM_TRANSAPPLY.
	 */
	public final static String MOBIM_TRANS_APPLY = "mobim_transapply";

	/**
	 * 转仓申请单列表
	 * mobim_transapplybilllist page id
	 */
	public static final String MOBIM_TRANS_APPLY_BILL_LIST = "mobim_transapplybilllist";
	/**
	 * 转仓申请单修改
	 * mobim_transapplybilledit page id
	 */
	public static final String MOBIM_TRANS_APPLY_BILL_EDIT = "mobim_transapplybilledit";
	/**
	 * 转仓申请单浏览
	 * mobim_transapplybillview page id
	 */
	public static final String MOBIM_TRANS_APPLY_BILL_VIEW = "mobim_transapplybillview";

	/**
	 * 转仓申请单明细修改
	 * mobim_transapplyentryedit page id
	 */
	public static final String MOBIM_TRANS_APPLY_ENTRY_EDIT = "mobim_transapplyentryedit";
	/**
	 * 转仓申请单明细浏览
	 * mobim_transapplyentryview pade id
	 */
	public static final String MOBIM_TRANS_APPLY_ENTRY_VIEW = "mobim_transapplyentryview";
	/**
	 * 转仓入库浏览
	 * mobim_transinentryview pade id
	 */
	public static final String MOBIM_TRANS_IN_ENTRY_VIEW = "mobim_transinentryview";
	/**
	 * 转仓入库修改
	 * mobim_transinentryedit pade id
	 */
	public static final String MOBIM_TRANS_IN_ENTRY_EDIT = "mobim_transinentryedit";

	/**
	 * PC material requisition bill, the counterpart of the mobile requisition edit and view pages
	 * below.
	 */
	public final static String IM_MATERIALREQBILL = "im_materialreqbill";
	/**
	 * 领料申请单修改
	 * mobim_materialreqbilledit page id
	 */
	public static final String MOBIM_MATERIAL_REQ_BILL_EDIT = "mobim_materialreqbilledit";
	/**
	 * 领料申请单浏览
	 * mobim_materialreqbillview page id
	 */
	public static final String MOBIM_MATERIAL_REQ_BILL_VIEW = "mobim_materialreqbillview";
	/**
	 * 领料申请单明细浏览
	 * mobim_masterreqentryview pade id
	 */
	public static final String MOBIM_MATERIAL_REQ_ENTRY_VIEW = "mobim_masterreqentryview";
	/**
	 * 领料申请单明细修改
	 * mobim_masterreqentryedit pade id
	 */
	public static final String MOBIM_MATERIAL_REQ_ENTRY_EDIT = "mobim_masterreqentryedit";
	/**
	 * 'PC销售出库单'
	 */
	public final static String IM_SALOUT_BILL = "im_saloutbill";
	/**
	 * 销售出库单修改
	 */
	public static final String MOBIM_SALOUT_BILL_EDIT = "mobim_saloutbilledit";
	/**
	 * 发货通知单
	 */
	public static final String SM_DELIVER_NOTICE = "sm_delivernotice";
	/**
	 * 调拨申请单到转仓出库单
	 */
	public static final String MOBIM_TRANSAPPLY_BOTP_TRANSOUT = "mobim_transapplybotptoout";
	/**
	 * 调拨申请单到直接调拨单
	 */
	public static final String MOBIM_TRANSAPPLY_BOTP_TO_DIR = "mobim_transapplybotptodir";
	/**
	 * 转仓出库单到转仓入库单
	 */
	public static final String MOBIM_TRANSOUT_BOTP_TRANSIN = "mobim_transoutbotptoin";
	/**
	 * 移动端库存调整单列表
	 * mobim_adjustbilllist page id
	 */
	public static final String MOBIM_ADJUST_BILL_LIST = "mobim_adjustbilllist";
	/**
	 * 移动端库存调整单新增页面
	 * mobim_adjustbillnew page id
	 */
	public static final String MOBIM_ADJUST_BILL_NEW = "mobim_adjustbillnew";

	/**
	 * 移动端-系统预置库龄分析报表筛选字段
	 * mobim_invbillagefilter page id
	 */
	public static final String MOBIM_INV_BILL_AGE_FILTER = "mobim_invbillagefilter";
	/**
	 * 移动端 - 系统库龄分析报表界面
	 * mobim_invbillage_report page id
	 */
	public static final String MOBIM_INV_BILL_AGE_REPORT = "mobim_invbillage_report";
	/**
	 * 移动端 盘点管理 盘点单查看
	 * mobim_countbillview page id
	 */
	public static final String MOBIM_COUNT_BILL_VIEW = "mobim_countbillview";
	/**
	 * 移动端 盘点管理 盘点单编辑
	 * mobim_countbilledit page id
	 */
	public static final String MOBIM_COUNT_BILL_EDIT = "mobim_countbilledit";


	/**
	 * 移动端 盘点单列表查看
	 * mobim_countbillentryview page id
	 */
	public static final String MOBIM_COUNT_BILL_ENTRY_VIEW = "mobim_countbillentryview";
	/**
	 * 移动端 盘点单列表修改
	 * mobim_countbillentryedit page id
	 */
	public static final String MOBIM_COUNT_BILL_ENTRY_EDIT = "mobim_countbillentryedit";
	/**
	 * 移动端 盘点管理 盘点单编辑 list
	 * mobim_countbilllist page id
	 */
	public static final String MOBIM_COUNT_BILL_LIST = "mobim_countbilllist";
	/**
	 * 实时库存表APP损益明细按钮参数
	 * mobim_profitlossdetails
	 */
	public static final String MOBIM_PROFIT_LOSS_DETAILS = "mobim_profitlossdetails";
	/**
	 * pc端盘点单
	 */
	public static final String IM_INV_COUNT_BILL = "im_invcountbill";
	/**
	 * pc端库龄表
	 */
	public static final String IM_INV_AGE_REPORT = "im_invagereport";

	/**
	 * 移动端-库龄分析特有 打开详情界面
	 * mobim_agereportdetail page id
	 */
	public final static String MOBIM_AGE_REPORT_DETAIL = "mobim_agereportdetail";
	/**
	 * 领料单反馈页面
	 */
	public static final String MOBIM_MATERIAL_RPT_DETAIL = "mobim_materialrptdetail";

	/**
	 * 移动端-系统预置BarCode扫码后打开的对话询框
	 *
	 */
	public static final String MOBIM_SCANCONTENT = "mobim_scancontent";

	/**
	 * 单据模板ID＋_view_detail
	 */
	public static final String MOBIM_PURIN_BILL_VIEW = "mobim_purinbillview";
	/**
	 * 单据模板ID＋_edit_detail
	 */
	public static final String MOBIM_PURIN_BILL_EDIT = "mobim_purinbilledit";

	/**
	 * 单据明细模板ID＋_view_entry
	 */
	public static final String MOBIM_PURIN_ENTRY_VIEW = "mobim_purinentryview";
	/**
	 * 单据明细模板ID＋_edit_entry
	 */
	public static final String MOBIM_PURIN_ENTRY_EDIT = "mobim_purinentryedit";

	/**
	 * 单据模板ID＋_view_detail
	 */
	public static final String MOBIM_PUR_RECEIVE_BILL_VIEW = "mobim_purreceiveview";
	/**
	 * 单据模板ID＋_edit_detail
	 */
	public static final String MOBIM_PUR_RECEIVE_BILL_EDIT = "mobim_purreceiveedit";

	/**
	 * 单据明细模板ID＋_view_entry
	 */
	public static final String MOBIM_PUR_RECEIVE_ENTRY_VIEW = "mobim_purrecentryview";
	/**
	 * 单据明细模板ID＋_edit_entry
	 */
	public static final String MOBIM_PUR_RECEIVE_ENTRY_EDIT = "mobim_purrecentryedit";

	/**
	 * mobim_saloutbillview 销售出库单详情
	 */
	public static final String MOBIM_SALOUT_BILL_VIEW = "mobim_saloutbillview";

	/**
	 * mobim_saloutentryview 销售出库单明细详情
	 */
	public static final String MOBIM_SALOUT_ENTRY_VIEW = "mobim_saloutentryview";

	/**
	 * mobim_saloutentryedit 销售出库单明细编辑
	 */
	public static final String MOBIM_SALOUT_ENTRY_EDIT = "mobim_saloutentryedit";

	// pc端转仓入库单实体ID
	public static final String IM_TRANS_IN_BILL = "im_transinbill";

	// 移动端-转仓单新增页面
	public static final String MOBIM_LOCATION_TRANSFOR_BILL_NEW = "mobim_locationtransedit";

}
