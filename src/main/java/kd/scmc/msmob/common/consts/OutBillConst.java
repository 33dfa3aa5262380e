/*
 * Field keys for combo, multi-select base data and date range fields.
 */
package kd.scmc.msmob.common.consts;

/**
 * description: 出库单Const类
 */
public class OutBillConst {
	
	public static final String COMBO_FIELD = "combofield";
	public static final String MUL_BASE_DATA_FIELD = "mulbasedatafield";
	public static final String DATE_RANGE_FIELD = "daterangefield";
	/**
	 * The start and end keys append _startdate and _enddate to the range key's text.
	 */
	public static final String DATE_RANGE_FIELD_BEGIN = "daterangefield_startdate";
	public static final String DATE_RANGE_FIELD_END = "daterangefield_enddate";

}
