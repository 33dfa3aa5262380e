package kd.scmc.msmob.plugin.tpl.basetpl;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.scmc.msmob.business.helper.BillExceptionMsgHelper;

/**
 * 功能描述：移动页面接口功能
 *
 */
public interface IMobPagePlugin {

	/**
	 * Custom-parameter key under which goEntryViewForm and goEntryEditForm put the entry index for
	 * the page they open.
	 */
	public static final String CURRENT_ENTRY_INDEX = "current_entry_index";

	public IFormView getView();

	/**
	 * 功能描述：标准列表页FormKey
	 *
	 * @return 列表页formkey
	 */
	default String getListFormKey() {
		// The default throws, so a page that does not override this fails in goListForm before the
		// parameter is changed or any form is shown.
		String errMsg = String.format(ResManager.loadKDString("当前页面暂时不支持标准列表页。",
				"IMobPagePlugin_0", "scmc-msmob-form", new Object[0]));
		throw new KDBizException(errMsg);
	}

	/**
	 * 功能描述：标准详情页FormKey
	 *
	 * @return 详情页formkey
	 */
	default String getBillViewFormKey() {
		String errMsg = String.format(ResManager.loadKDString("当前页面暂时不支持标准详情页。",
				"IMobPagePlugin_1", "scmc-msmob-form", new Object[0]));
		throw new KDBizException(errMsg);
	}

	/**
	 * 功能描述：标准物料明细查看页/编辑页
	 *
	 * @param entryKey - 物料明细EntryKey
	 * @return 明细页formkey
	 */
	default String getEntryViewFormKey(String entryKey) {
		// Unlike the other defaults, this message comes from BillExceptionMsgHelper, not from a
		// local resource string.
		throw new KDBizException(BillExceptionMsgHelper.getJumpNotSupportedExOfEntryView());
	}

	/**
	 * 功能描述：标准编辑页FormKey
	 *
	 * @return 编辑页formkey
	 */
	default String getBillEditFormKey() {
		String errMsg = String.format(ResManager.loadKDString("当前页面暂时不支持标准编辑页。",
				"IMobPagePlugin_3", "scmc-msmob-form", new Object[0]));
		throw new KDBizException(errMsg);
	}

	/**
	 * 功能描述：标准物料明细编辑页FormKey
	 *
	 * @param entryKey - 物料明细EntryKey
	 * @return 明细页formkey
	 */
	default String getEntryEditFormKey(String entryKey) {
		String errMsg = String.format(ResManager.loadKDString("当前页面暂时不支持标准分录编辑页。",
				"IMobPagePlugin_4", "scmc-msmob-form", new Object[0]));
		throw new KDBizException(errMsg);
	}

	/**
	 * 功能描述：页面跳转
	 *
	 * @param parameter 移动表单基础参数
	 */
	default void goForm(MobileFormShowParameter parameter) {
		IFormView currentView = this.getView();
		currentView.showForm(parameter);
	}


	/**
	 * 功能描述：跳转至列表页
	 *
	 * @param parameter 移动表单基础参数
	 */
	default void goListForm(MobileFormShowParameter parameter) {
		// Overwrites any form id already set. If the key getter throws, nothing is shown.
		parameter.setFormId(getListFormKey());
		goForm(parameter);
	}

	/**
	 * 功能描述：跳转至标准单据查看页
	 *
	 * @param parameter 移动表单基础参数
	 */
	default void goBillViewForm(MobileFormShowParameter parameter) {
		parameter.setFormId(getBillViewFormKey());
		goForm(parameter);
	}

	/**
	 * 功能描述：跳转至标准单据物料明细查看页
	 *
	 * @param parameter  移动表单基础参数
	 * @param entryKey   物料明细EntryKey
	 * @param entryIndex 需打开的物料分录ID
	 */
	default void goEntryViewForm(MobileFormShowParameter parameter, String entryKey, Integer entryIndex) {
		// A null index is rejected before the parameter is touched. A non-null index is passed on
		// without any range check.
		if (entryIndex == null) {
			String errMsg = ResManager.loadKDString("需指定分录ID", "IMobPagePlugin_5",
					"scmc-msmob-form", new Object[0]);
			throw new KDBizException(errMsg);
		}
		// The index is set before the form key is looked up. If getEntryViewFormKey throws, the
		// parameter keeps the index but no form is opened.
		parameter.setCustomParam(CURRENT_ENTRY_INDEX, entryIndex);
		parameter.setFormId(getEntryViewFormKey(entryKey));
		goForm(parameter);
	}

	/**
	 * 功能描述：跳转至标准单据编辑页
	 *
	 * @param parameter 移动表单基础参数
	 */
	default void goBillEditForm(MobileFormShowParameter parameter) {
		parameter.setFormId(getBillEditFormKey());
		goForm(parameter);
	}

	/**
	 * 功能描述：跳转至标准单据物料明细编辑页
	 *
	 * @param parameter  移动表单基础参数
	 * @param entryKey   物料明细EntryKey
	 * @param entryIndex 需打开的物料分录ID
	 */
	default void goEntryEditForm(MobileFormShowParameter parameter, String entryKey, Integer entryIndex) {
		if (entryIndex == null) {
			String errMsg = ResManager.loadKDString("需指定分录ID", "IMobPagePlugin_5",
					"scmc-msmob-form", new Object[0]);
			throw new KDBizException(errMsg);
		}
		parameter.setCustomParam(CURRENT_ENTRY_INDEX, entryIndex);
		parameter.setFormId(getEntryEditFormKey(entryKey));
		goForm(parameter);
	}

	/**
	 * 功能描述：关闭当前页面
	 */
	default void closeCurrentForm() {
		IFormView currentView = this.getView();
		currentView.close();
	}

}
