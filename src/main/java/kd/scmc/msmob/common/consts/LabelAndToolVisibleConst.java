/*
 * Collects the string keys a mobile bill page uses for its operation hint labels, confirm-status
 * labels, action buttons, bill status values and toolbar.
 */
package kd.scmc.msmob.common.consts;

/**
 *
 * 
 * 每次对应关系,不清楚的见下面注释(此处指页面编码)
 * 
 *  Label Id		---			Label Key
 * 
 *  保存			labelsave			save
 *  提交			labelsubmit			submit
 *  审核			labelaudit			audit
 *  关闭			labelclose			close
 *  作废			labelinvalid		invalid
 *
 * 
 */

public class LabelAndToolVisibleConst {
	//操作提示语Label
	public static final String LABEL_SAVE = "labelsave";
	/**
	 * Hint label keys are "label" followed by the operation key from the table above, e.g. "label"
	 * + "submit" gives "labelsubmit".
	 */
	public static final String LABEL_SUBMIT = "labelsubmit";
	public static final String LABEL_AUDIT = "labelaudit";
	public static final String LABEL_CLOSE = "labelclose";
	public static final String LABEL_INVALID = "labelinvalid";
	
	
	//确认状态label
	public static final String LABEL_CFMSTATUS_UNCONFIRM = "labelunconfirm";
	/**
	 * Confirm-status labels use the same "label" prefix, so their keys must not clash with the
	 * operation hint labels.
	 */
	public static final String LABEL_CFMSTATUS_CONFIRM = "labelconfirm";
	public static final String LABEL_CFMSTATUS_REJECT = "labelreject";
	public static final String LABEL_CFMSTATUS_CHANGING = "labelchanging";
	public static final String LABEL_AUTO_CONFIRM = "labelautoconfirm";
	
	//按钮
	public static final String BUTTON_SAVE = "buttonsave";
	/**
	 * Button keys are "button" followed by the operation key; reverse actions add "un", e.g.
	 * "buttonunaudit".
	 */
	public static final String BUTTON_SUBMIT = "buttonsubmit";
	public static final String BUTTON_UNSUBMIT = "buttonunsubmit";
	public static final String BUTTON_AUDIT = "buttonaudit";
	public static final String BUTTON_UNAUDIT = "buttonunaudit";
	public static final String BUTTON_DELETE = "buttondelete";
	public static final String BUTTON_PUSH = "buttonpush";
	public static final String BUTTON_CLOSE = "buttonclose";
	public static final String BUTTON_CONFIRM = "buttonconfirm";
	public static final String BUTTON_UNCONFIRM = "buttonunconfirm";
	public static final String BUTTON_REJECT = "buttonreject";

	
	//单据状态 
	public static final String DRAFTED = "drafted";//单据状态 暂存
	/**
	 * These are status values, not control keys, and are compared as exact lower-case strings.
	 */
	public static final String SUBMIT_APPROVAL = "submit_approval";//提交审批
	public static final String APPROVED = "approved";//审批通过
	public static final String APPROVAL_REFUSAL = "approval_refusal";//审批拒绝
	public static final String APPROVING = "approving";//审批中
	
	
	//工具栏
	public static final String TOOL_BAR_KEY = "mtoolbarap";
}
