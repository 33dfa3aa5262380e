/*
 * Opens pop-up forms from a given view. The two tree methods build a MetaHelper from the selection
 * strategy and entity number and differ only in the entry-id flag. Both then call
 * showMetaColsTreePage, which serializes the tree to JSON and opens the "mob_colstree_select" form
 * as a modal. The caller reads the user's choice in its close callback. showFormPage opens a
 * mobile form in floating style and rejects a blank form key with a business exception.
 */
package kd.scmc.msmob.common.utils;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.business.helper.MetaHelper;
import kd.scmc.msmob.common.design.strategy.colsselect.IColsSelectStrategy;
import kd.scmc.msmob.pojo.SelectParams;

/**
 * selectColsTree：
 * 1、动态创建显示一个树（包含平铺树和多选），调用者配置一个CallBack，在closedCallBack事件中获取用户选择的内容
 */
public class PageUtils {

	/**
	 * 弹出列表树显示
	 */
	public static void showColsTreePage(IFormView view, String entityNumber, IColsSelectStrategy selectStrategy, CloseCallBack callBack) {
		// 封装元数据多选树所需的页面入参，并带入元数据多选树所需参数
		MetaHelper metaHelper = new MetaHelper(selectStrategy, entityNumber);
		showMetaColsTreePage(view, callBack, metaHelper);
	}

	/**
	 * 弹出列表树显示 - 分录标识
	 */
	public static void showEntryIdTreePage(IFormView view, String entityNumber, IColsSelectStrategy selectStrategy, CloseCallBack callBack) {
		// 封装元数据多选树所需的页面入参，并带入元数据多选树所需参数
		MetaHelper metaHelper = new MetaHelper(selectStrategy, entityNumber);
		// The flag is set before showMetaColsTreePage builds the JSON, so it shapes the tree that
		// is shown.
		metaHelper.setOnlyDisplayEntryId(Boolean.TRUE);
		showMetaColsTreePage(view, callBack, metaHelper);
	}


	/**
	 * 弹出元数据字段多选树显示
	 */
	private static void showMetaColsTreePage(IFormView view, CloseCallBack callBack, MetaHelper metaHelper) {
		SelectParams params = new SelectParams();
		// The JSON tree reaches the select form only through SelectParams.toMap, which is copied
		// into the form's custom parameters.
		String jsonTree = metaHelper.buildTree2JSON();
		params.setJsonTree(jsonTree);

		//打开树形选择页，并传数据源参数
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("mob_colstree_select");
		showParameter.getCustomParams().putAll(params.toMap());
		showParameter.setCloseCallBack(callBack);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		view.showForm(showParameter);
	}

	/**
	 * 显示移动端单据页面或列表页面
	 * @param view 当前视图
	 * @param mobFormKey 移动表单标识
	 * @param customParams 自定义参数
	 * @param closeCallBack 页面关闭回调事件
	 */
	public static void showFormPage(IFormView view, String mobFormKey, Map<String, Object> customParams, CloseCallBack closeCallBack) {
		MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
		// The key is checked before anything is shown, so a blank key throws a localized
		// KDBizException instead of opening a form.
		if (StringUtils.isEmpty(mobFormKey)) {
			String errMsg = ResManager.loadKDString("“PageUtils.showFormPage”方法的入参移动表单标识“mobFormKey”不能为空，请检查。",
					"PageUtils_0", "scmc-msmob-form");
			throw new KDBizException(errMsg);
		}
		formShowParameter.setFormId(mobFormKey);
		// 悬浮
		formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
		// The callback and custom parameters are optional and are set only when non-null.
		if (closeCallBack != null) {
			formShowParameter.setCloseCallBack(closeCallBack);
		}
		if (customParams != null) {
			formShowParameter.setCustomParams(customParams);
		}
		// With a null view, the parameter is built but no form is opened and no error is raised.
		if (view != null) {
			view.showForm(formShowParameter);
		}
	}
}
