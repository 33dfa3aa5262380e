package kd.scmc.msmob.common.consts;

/**
 * 
 * 库存明细新增单据字段常量类
 *
 */
public class InvDetailsConst {
	/**
	 * 货主类型    ownertype
	 */
	public static final String OWNERTYPE = "ownertype";
	/**
	 * 库存类型      invtype
	 */
	public static final String INVTYPE = "invtype";
	/**
	 * 保管者类型 keepertype
	 */
	public static final String KEEPERTYPE = "keepertype";
}
