package kd.scmc.msmob.common.consts;

/**
 * description 移动端单据操作按钮
 */
public class OP {

	/**
	 * 新增操作
	 */
	public static final String OP_NEW = "new";
	/**
	 * 修改操作
	 */
	public static final String OP_MODIFY = "modify";
	/**
	 * 撤销操作
	 */
	public static final String OP_UNSUBMIT = "unsubmit";
	/**
	 * 提交操作
	 */
	public static final String OP_SUBMIT = "submit";
	/**
	 * 审核操作
	 */
	public static final String OP_AUDIT = "audit";
	/**
	 * 反审核操作
	 */
	public static final String OP_UNAUDIT = "unaudit";
	/**
	 * 删除操作
	 */
	public static final String OP_DELETE = "delete";
	/**
	 * 保存操作
	 */
	public static final String OP_SAVE = "save";
	/**
	 * 刷新操作
	 */
	public static final String OP_REFRESH = "refresh";
	/**
	 * 新建分录操作
	 */
	public static final String OP_NEW_ENTRY = "newentry";

}
