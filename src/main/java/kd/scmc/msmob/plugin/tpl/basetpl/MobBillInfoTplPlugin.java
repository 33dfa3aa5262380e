/*
 * Runs a mobile page for one existing bill: the constructor picks an edit or a view delegate,
 * depending on whether the subclass implements IMobBillEditable, and lifecycle events such as
 * customEvent, beforeBindData, entryRowClick and pageRelease are forwarded to it. After new data
 * is created, the loaded records in curData are used to store the bill id and entity key in the
 * model and page cache, fill the page, and set status labels and permission-driven buttons. Before
 * each operation the modify lock is checked against the current user. After a successful save or
 * submit the stored bill is reloaded into the page cache. Registered change handlers are fanned
 * out through composite handlers.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowDeletedHandler;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.utils.CallAppMethodUtils;
import kd.scmc.msmob.common.utils.LabelAndToolUtils;
import kd.scmc.msmob.pojo.FilterCondition;

import org.apache.commons.lang3.StringUtils;

/**
 * 移动单据基础信息单据模板。
 */
public abstract class MobBillInfoTplPlugin extends AbstractMobBillInfoPlugin {

	private static final Log LOG = LogFactory.getLog(MobBillInfoTplPlugin.class);

	private static final String MAIN_ORG = "mainOrg";

	/**
	 * Serves as the model field name, the custom parameter name and the URL query name, so these
	 * three must stay the same.
	 */
	private static final String BILLID = "billid";

	// region 单据模板编辑组件，适配于编辑、查看单据
	protected MobBillEditabilityPlugin editabilityPlugin;

	/**
	 * These keys are passed to addClickListeners in registerListener.
	 */
	private String[] buttons = { "buttonunsubmit" };

	// 子类用 operations 持有需要执行的操作标识
	protected Set<String> operations = new HashSet<>();

	public Set<String> getOperations() {
		return operations;
	}

	/**
	 * Because operations is a set, adding a key twice has no extra effect, and removing an absent
	 * key does nothing.
	 */
	public void setOperations(String opKey, boolean needExecute) {
		if (needExecute) {
			operations.add(opKey);
		} else {
			operations.remove(opKey);
		}
	}

	/**
	 * The delegate receives this while the subclass constructor has not yet run, so subclass
	 * fields still hold their default values at this point.
	 */
	public MobBillInfoTplPlugin() {
		if (this instanceof IMobBillEditable) {
			editabilityPlugin = new MobBillEditTplPlugin(this);
		} else {
			editabilityPlugin = new MobBillViewTplPlugin(this);
		}
	}

	public boolean isEditable() {
		return editabilityPlugin.isEditable();
	}

	// endregion

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 注册撤销提交按钮监听
		this.addClickListeners(buttons);

		// Row clicks on the grid of the entry entity reach entryRowClick, which runs super and
		// then the delegate.
		EntryGrid entryGrid = this.getControl(this.getEntryEntity());
		entryGrid.addRowClickListener(this);

	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// 初始化单据信息
		super.afterCreateNewData(e);
		initBillInfo();
	}

	@Override
	public void customEvent(CustomEventArgs e) {
		super.customEvent(e);
		editabilityPlugin.customEvent(e);
		// Only callBackId "shareCallBack" is acted on here: the page URL is shared with a text
		// that contains the current bill number.
		JSONObject jsonObject = JSON.parseObject(e.getEventArgs());
		//分享回调
		if ("shareCallBack".equals(jsonObject.get("callBackId"))) {
			String content = ResManager.loadKDString("单据编号：%s", "MobBillInfoTplPlugin_6", "scmc-msmob-form",
					getView().getModel().getValue("billno"));
			CallAppMethodUtils.shareToApp(this, getWebPageUrl(), content);
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		// 保存或提交成功后，重新加载PC单据并缓存到页面
		super.afterDoOperation(afterDoOperationEventArgs);
		String key = afterDoOperationEventArgs.getOperateKey();
		OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
		// Only a non-null, successful result for save or submit triggers the reload; other
		// operations leave the cached PC bill as it was.
		if (operationResult != null && operationResult.isSuccess()) {
			if ("save".equals(key) || "submit".equals(key)) {
				// The bill is loaded again by id, so the page cache holds the stored state after
				// the operation rather than the page's own copy.
				DynamicObject pcEntity = BusinessDataServiceHelper.loadSingle(this.getBillId(), getPcEntityKey());
				EntityCacheHelper.savePcEntityToPageCache(this.getView(), pcEntity);
			}
		}

	}

	// region 互斥，退出提示
	public boolean isAddModificationMutex() {
		// This reads curData[0], so it needs at least one loaded record. The result is true only
		// when the bill already exists, its status equals the SAVE value, the page is editable and
		// it was not opened from a list.
		String billStatus = curData[0].getString("billstatus");
		boolean result = false;

		// 已存在的暂存单据在可编辑页且非从列表进入时设置互斥
		if (!isNew() && BillStatusEnum.SAVE.getValue().equals(billStatus) && this.isEditable() && !isFromList()) {
			result = true;
		}
		return result;
	}

	/**
	 * getBillId below returns 0 instead of null when no id is known, so that case also goes
	 * through the existence query.
	 */
	private boolean isNew() {
		if (getBillId() != null) {
			return !QueryServiceHelper.exists(getPcEntityKey(), getBillId());
		} else {
			return true;
		}
	}
	// endregion

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		editabilityPlugin.beforeBindData(e);
	}

	@Override
	public void updateData() {
	}

	@Deprecated
	public String getEditFormId() {
		// This always throws; the message and the log line both name the current form key.
		String errMsg = String.format(
				ResManager.loadKDString("当前单据暂无编辑页面“%s”。", "MobBillEditTplPlugin_NotSupportEditPage",
						"scmc-msmob-form", new Object[0]),
				getFormKey());
		LOG.warn("当前单据暂无编辑页面“%s”", getFormKey());
		throw new KDBizException(errMsg);
	}

	public void initBillInfo() {
		// If no record is loaded, a YesNoCancel prompt with callback "unSee" is shown, and
		// confirmCallBack closes the page on Cancel. With exactly one record the page is filled.
		// With more than one, nothing here runs.
		if (curData.length == 0) {
			String msg = String.format(
					ResManager.loadKDString("您无当前单据的查看权限。", "MobBillInfoTplPlugin_2", "scmc-msmob-form"));
			this.getView().showConfirm(msg, MessageBoxOptions.YesNoCancel,
					new ConfirmCallBackListener("unSee", this));
		} else if (curData.length == 1) {
			IDataModel model = getModel();
			DynamicObject bill = curData[0];
			this.cacheBillBaseInfo(model, bill);
			// goViewPage stores its callBackId as "mutex", so a page opened that way hides the
			// mobile toolbar.
			String mutex = this.getView().getFormShowParameter().getCustomParam("mutex");
			if (mutex != null && !"".equals(mutex)) {
				this.getView().setVisible(Boolean.FALSE, new String[] { "mtoolbarap" });
			}

			this.cacheBillBaseInfo(model, curData[0]);

			// setModelValue copies the PC bill into the page, and setBillStatus returns early when
			// billstatus in the model is null.
			this.setModelValue();
			// 设置相关单据状态标签页
			this.setBillStatus();
			// 根据权限设置相关按钮是否启用
			PermissionHelper.setViewByPermissions(this, curData[0].getPkValue());
		}
	}

	/**
	 * Only a real Boolean parameter counts, so a string value "true" gives false.
	 */
	public boolean isFromList() {
		Object isFromList = this.getView().getFormShowParameter().getCustomParam("isFromList");
		if (isFromList instanceof Boolean) {
			return (boolean) isFromList;
		} else {
			return false;
		}

	}

	/**
	 * This is true exactly when the bill already exists and the page is editable.
	 */
	public boolean isCheckModifyPerm() {
		if (!isNew() && this.isEditable()) {
			return true;
		}
		return false;
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {

		super.confirmCallBack(messageBoxClosedEvent);
		String callBackId = messageBoxClosedEvent.getCallBackId();
		// For "unSee", only Cancel closes the page. For "mutex" and "modify", Yes opens the view
		// page, which also closes this one, and Cancel closes the page; No leaves the page open in
		// every case.
		switch (callBackId) {
		case "unSee":
			if (messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Cancel) == 0) {
				this.getView().close();
			}
			break;
		case "mutex":
		case "modify":
			if (messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
				goViewPage(callBackId);
				return;
			} else if (messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Cancel) == 0) {
				this.getView().close();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 获取网页url格式 /mobile.html?form=...&billid=...&mainOrg=...
	 */
	@Override
	public String getWebPageUrl() {
		// For example, bill id 1001 and mainOrg 5 give
		// "<domain>/mobile.html?form=<entityId>&billid=1001&mainOrg=5". A missing mainOrg is
		// formatted as the text "null".
		FormShowParameter showParameter = this.getView().getFormShowParameter();
		Object mainOrg = showParameter.getCustomParam(MAIN_ORG);
		return String.format("%s/%s?form=%s&" + BILLID + "=%s&" + MAIN_ORG + "=%s",
				UrlService.getDomainContextUrl(), "mobile.html", this.getView().getEntityId(),
				this.getBillId(), mainOrg);
	}

	/**
	 * The parameter is parsed from its string form, so both a Long and a numeric string work. A
	 * missing parameter gives 0, and non-numeric text throws NumberFormatException.
	 */
	public Long getMainOrg() {
		FormShowParameter showParameter = this.getView().getFormShowParameter();
		Object mainOrg = showParameter.getCustomParam(MAIN_ORG);
		if (mainOrg != null) {
			return Long.valueOf(mainOrg.toString());
		}
		return 0L;
	}

	/**
	 * getViewFormId in this class always throws KDBizException, so unless a subclass overrides it,
	 * the key comes from getBillViewFormKey.
	 */
	private String getViewFormKey() {
		String viewFormKey;
		try {
			viewFormKey = getViewFormId();
		} catch (KDBizException e) {
			viewFormKey = this.getBillViewFormKey();
		}
		return viewFormKey;

	}

	/**
	 * Opens the view page as a floating form with callback "callback". It passes the bill id as a
	 * string and mainOrg as a Long, both of which the getters above accept, and then closes the
	 * current page.
	 */
	public void goViewPage(String callBackId) {
		MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
		formShowParameter.setFormId(this.getViewFormKey());
		formShowParameter.setCustomParam("mutex", callBackId);
		formShowParameter.setCustomParam(BILLID, this.getBillId().toString());
		formShowParameter.setCustomParam(MAIN_ORG, this.getMainOrg());
		CloseCallBack callBack = new CloseCallBack(this, "callback");
		formShowParameter.setCloseCallBack(callBack);
		formShowParameter.setClientParam("requestBeforeClose", true);
		formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
		this.getView().showForm(formShowParameter);
		this.getView().close();
	}

	/**
	 * The primary key must be numeric because of Long.valueOf. "pcId" in the page cache is later
	 * read by afterBindData to load attachments, and "pcentitykey" takes the type name of the
	 * given object.
	 */
	public void cacheBillBaseInfo(IDataModel model, DynamicObject bill) {
		String billId = bill.getPkValue().toString();
		model.setValue(BILLID, Long.valueOf(billId));

		this.getPageCache().put("pcId", billId);

		String pcEntityKey = bill.getDynamicObjectType().getName();
		this.getModel().setValue("pcentitykey", pcEntityKey);
	}

	@Override
	public Long getBillId() {

		// The model field comes first. A null or Long 0 falls back to the "billid" custom
		// parameter, which may be a string, for example "1001" gives 1001. The result is never
		// null, and an Integer 0 in the model does not match equals(0L).
		IDataModel model = this.getModel();
		Object billId = model.getValue(BILLID);
		if (billId == null || billId.equals(0L)) {
			IFormView view = this.getView();
			FormShowParameter formShowParameter = view.getFormShowParameter();
			Map<String, Object> customParams = formShowParameter.getCustomParams();
			billId = customParams.get(BILLID);
		}
		return billId == null ? 0L : Long.parseLong(billId.toString());
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// 设置相关单据状态标签页
		this.setBillStatus();

		// 加载附件
		String pcId = this.getView().getPageCache().get("pcId");
		List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(getAttachmentEntityKey(), pcId,
				"attachmentpanel", true);

		AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");

		// 页面可能没有附件面板
		if (attachmentPanel != null) {
			List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
			attachments.addAll(attachmentData);
			attachmentPanel.bindData(attachments);
		}
	}

	/**
	 * Subclasses can override this when attachments are stored under an entity other than the PC
	 * bill.
	 */
	protected String getAttachmentEntityKey() {
		return getPcEntityKey();
	}

	@Override
	public void entryRowClick(RowClickEvent e) {
		super.entryRowClick(e);
		editabilityPlugin.entryRowClick(e);
	}

	public void setModelValue() {
		// Returns without changes when nothing is loaded; otherwise the first record is copied
		// into the page.
		if (curData == null || curData.length == 0) {
			return;
		}
		DynamicObject pcBillData = curData[0];
		DataSourceHelper.loadPcEntityToMobilePage(this, pcBillData, true);
	}

	@Override
	public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
		if (filterConstructor == null) {
			filterConstructor = new FilterConstructor();
		}
		MobileFormShowParameter param = (MobileFormShowParameter) this.getView().getFormShowParameter();
		// When "billid" is given, the filter is replaced with a single id condition, overwriting
		// any filters already on filterConstructor.
		Object billIdObject = param.getCustomParam(BILLID);
		if (billIdObject != null) {
			// The parameter must parse as a long, for example "1001" gives the condition id =
			// 1001. Without the parameter, the given constructor is returned unchanged.
			Long billId = Long.valueOf(billIdObject.toString());
			FilterCondition condition = new FilterCondition("id", "=", billId);
			filterConstructor.setFilters(Collections.singletonList(condition));
		}
		return filterConstructor;
	}

	public void setBillStatus() {
		// Status labels and tool visibility follow billstatus; a null status leaves them as they
		// are.
		String billStatus = (String) this.getModel().getValue("billstatus");
		if (billStatus == null) {
			return;
		}
		LabelAndToolUtils.setLabelAndToolVisible(this.getView(), billStatus);
	}

	@Override
	public String getFormKey() {
		return this.getView().getEntityId();
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		// The lock check runs first, so its exception leaves beforeDoOperation before the
		// operation option is touched.
		this.checkLockInfo();

		// 1.设置操作参数
		FormOperate formOperate = (FormOperate) args.getSource();
		OperateOption option = formOperate.getOption();
		// 2.检查分录界面态
		String mobEntryKey = getEntryEntity();
		// The page cache maps the mobile entry key to a PC entry key, and that key is handed to
		// the operation as a variable of the same name; if the cache has no value, no variable is
		// set.
		String pcEntryKey = this.getPageCache().get(mobEntryKey);
		if (StringUtils.isNotEmpty(pcEntryKey)) {
			option.setVariableValue(mobEntryKey, pcEntryKey);
		}
	}

	/**
	 * Looks up the "modify" lock of this bill. No lock, or a lock held by the current user, lets
	 * the call pass. A lock held by anyone else throws, for example lock userid "200" against
	 * current user 100.
	 */
	public void checkLockInfo() {
		DataMutex dataMutex = DataMutex.create();
		Map<String, String> lockInfo = dataMutex.getLockInfo(String.valueOf(this.getBillId()),
				MutexHelper.getMutexGroupId(this.getPcEntityKey(), "modify"), this.getPcEntityKey());
		if (lockInfo == null) {
			return;
		}
		String userid = lockInfo.get("userid");
		long currUserId = RequestContext.get().getCurrUserId();
		if (!String.valueOf(currUserId).equals(userid)) {
			String msg = ResManager.loadKDString("您已被强制踢出单据操作，请重新进入单据。", "MobBillInfoTplPlugin_7", "scmc-msmob-form");
			throw new KDBizException(msg);
		}
	}

	@Deprecated
	public String getViewFormId() {
		String errMsg = String.format(
				ResManager.loadKDString("当前单据暂无查看页面“%s”。", "MobBillEditTplPlugin_NotSupportViewPage",
						"scmc-msmob-form", new Object[0]),
				getFormKey());
		LOG.warn("当前单据暂无查看页面“%s”。", getFormKey());
		throw new KDBizException(errMsg);
	}

	@Override
	public void pageRelease(EventObject e) {
		super.pageRelease(e);
		editabilityPlugin.pageRelease(e);
	}

	public DynamicObject convertToPcEntity() {
		// The page cache is filled by afterDoOperation here and by beforeBindData in the view
		// delegate.
		return EntityCacheHelper.getPcEntityFromCache(this);
	}

	public DynamicObject getPcEntityById(String pcId) {
		if (pcId == null) {
			return null;
		}
		return BusinessDataServiceHelper.loadSingle(pcId, this.getPcEntityKey());
	}

	// region 数据改变回调
	private List<IPropertyChangedHandler> propertyChangedHandlers = new ArrayList<>();
	private List<IEntryRowAddedHandler> entryRowAddedHandlers = new ArrayList<>();
	private List<IEntryRowDeletedHandler> entryRowDeletedHandlers = new ArrayList<>();

	/**
	 * The composite reads the list when it is called, so handlers registered later are included.
	 * Handlers run in registration order, and one registered twice runs twice.
	 */
	public final IPropertyChangedHandler getPropertyChangedHandler() {
		return context -> propertyChangedHandlers.forEach(iPropertyChangedHandler -> iPropertyChangedHandler
				.onPropertyChanged(context));
	}

	public final IEntryRowAddedHandler getEntryRowAddedHandler() {
		return context -> entryRowAddedHandlers.forEach(handler -> handler.onEntryRowAdded(context));
	}

	public final IEntryRowDeletedHandler getEntryRowDeletedHandler() {
		return context -> entryRowDeletedHandlers.forEach(handler -> handler.onEntryRowDeleted(context));
	}

	public final void registerPropertyChangedHandler(IPropertyChangedHandler propertyChangedHandler) {
		propertyChangedHandlers.add(propertyChangedHandler);
	}

	public final void registerEntryRowAddedHandler(IEntryRowAddedHandler entryRowAddedHandler) {
		entryRowAddedHandlers.add(entryRowAddedHandler);
	}

	public final void registerEntryRowDeletedHandler(IEntryRowDeletedHandler entryRowDeletedHandler) {
		entryRowDeletedHandlers.add(entryRowDeletedHandler);
	}
	// endregion
}
