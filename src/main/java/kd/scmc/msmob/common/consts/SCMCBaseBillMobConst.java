/*
 * Common field keys and code values of the mobile bills. They cover header, entry, material and
 * warehouse fields, the quantity fields, and the bill status letters. Some values repeat across
 * purposes, such as "1" in both ENABLE_STATUS and IDENT_EQ_KEY, so a match on the value alone does
 * not show which meaning applies.
 */
package kd.scmc.msmob.common.consts;

public class SCMCBaseBillMobConst {
	//基本信息
	public static final String ID = "id";
	public static final String NUMBER = "number";//单据编号
	public static final String NAME = "name";//名称
	public static final String SEARCHAP = "searchap";//标准范围交互按钮
	public static final String ORG = "org";//组织/货主/库存组织/主组织
	public static final String STATUS = "status";//单据状态
	public static final String BILL_STATUS = "billstatus";//单据状态
	public static final String ENABLE = "enable";//使用状态/使用禁用状态
	/**
	 * Enabled value of the enable field, held as the String "1".
	 */
	public static final String ENABLE_STATUS = "1";
	public static final String CREATOR = "creator";
	//未设置获取时默认排序字段，常用于移动端列表标题右下角的时间显示
	public static final String MODIFY_TIME = "modifytime";
	//分录字段
	public static final String ENTRY_ENTITY = "entryentity";//目标单据业务模型 分录字段
	public static final String BILL_ENTRY = "billentry";//单据分录实体标识
	public static final String MOB_ID = "mobid";
	public static final String BILL_ENTRY_ID = "billentryid";
	public static final String MATERIAL = "material";
	public static final String MASTER_ID = "masterid";//物料ID字段
	public static final String MODEL_NUM = "modelnum";//规格型号
	public static final String BASE_UNIT = "baseunit";
	public static final String WAREHOUSE = "warehouse";
	public static final String LOCATION = "location";

	//状态
	public static final String BILL_STATUS_TEMP = "A";//暂存
	/**
	 * Status letters run A for temporary save, B for submitted and C for audited.
	 */
	public static final String BILL_STATUS_SUBMIT = "B";//提交
	public static final String BILL_STATUS_AUDITED = "C";//已审核
	
	public static final String BILL_NO ="billno";
	//备用字段
	public static final String INV_SCHEME = "invscheme";
	public static final String TRANSCEIVER_TYPE = "transceivertype";//基础资料类型字段
	//移动单据页面公共字段
	public static final String SEQ = "seq"; //用户分录展示顺序
	public static final String SELECTED_BOX = "selectedbox";//选择框 多选
	public static final String IDENT_EQ_KEY="1";//标识 等于
	/**
	 * Same flag as IDENT_EQ_KEY but as an Integer: "1".equals(1) is false, so compare with the
	 * constant whose type matches the stored value.
	 */
	public static final Integer IDENT_EQ_VAL=1;//标识 等于
	// 数量字段
	public static final String QTY = "qty";
	public static final String BASE_QTY = "baseqty";
	/**
	 * Together with QTY and BASE_QTY, these match the three keys in MobInvQueryConst's plain
	 * quantity field list.
	 */
	public static final String QTY2ND = "qty2nd";
	//行类型
	public final static String LINE_TYPE = "linetype";
	/**
	 * 主组织
	 */
	public static final String MAIN_ORG = "mainOrg";
}
