package kd.scmc.msmob.common.consts;

/**
 * 单据成功结果页面常量
 */
public class BillResultPageConst {

	/** 单据状态 **/
	public static final String BILL_STATUS = "billstatus";
	/** 单据类型 **/
	public static final String BILL_TYPE = "billtype";
	/** 单据号 **/
	public static final String BILL_NUMBER = "billnumber";

}
