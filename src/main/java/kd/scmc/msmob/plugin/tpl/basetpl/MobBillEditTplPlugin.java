package kd.scmc.msmob.plugin.tpl.basetpl;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.sdk.mpscmm.msmob.expoint.IMobOperationDataTransferPlugin;

/**
 * Edit-mode delegate of MobBillInfoTplPlugin. It registers save and submit so that
 * beforeDoOperation handles them.
 */
public class MobBillEditTplPlugin extends MobBillEditabilityPlugin {

	/** 页面缓存：用户更改过的字段（JSON数组） */
	private static final String ALL_CHANGED_FIELDS = "allChangedFields";

	public MobBillEditTplPlugin(MobBillInfoTplPlugin plugin) {
		super(plugin);
		// beforeDoOperation returns early for any operation key that is not in this set.
		plugin.getOperations().add("save");
		plugin.getOperations().add("submit");
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void afterRemove(UploadEvent evt) {

		IPageCache pageCache = getView().getPageCache();
		String pcId = pageCache.get("pcId");
		Object[] urls = evt.getUrls();
		// Only the first URL is examined. If it is not a Map, no attachment is removed.
		if (urls[0] instanceof Map) {
			String uid = ((Map) urls[0]).get("uid").toString();
			AttachmentServiceHelper.remove(this.getPcEntityKey(), pcId, uid);
		}

	}

	@Override
	public void beforeBindData(EventObject e) {
		// 加载时赋的值不算用户的更改
		this.getPageCache().remove(ALL_CHANGED_FIELDS);
	    // With no loaded data the page cache is left as it was. Otherwise only the first bill is
	    // cached.
	    if ((null == this.plugin.curData) || this.plugin.curData.length == 0) {
			return;
		}
		final DynamicObject billObject = this.plugin.curData[0];
		EntityCacheHelper.savePcEntityToPageCache(this.plugin.getView(), billObject);
		return;
	}

	@Override
	public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
		return null;
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		final FormOperate formOperate = (FormOperate)args.getSource();
		final String operateKey = formOperate.getOperateKey();
		if (!this.plugin.getOperations().contains(operateKey)){
			return;
		}
		// 先将不需要的数据删除
		DataChangedHandlerHelper.purgeUnchangedEntries(this.plugin, this.plugin.getEntryRowDeletedHandler());
		// Captured so the anonymous implementation below reads this page's cache.
		final IMobilePage mobilePage = this;
		// This implementation is the default given to the proxy. Because the call below uses
		// callReplaceIfPresent, a registered extension may run in its place.
		PluginProxy<IMobOperationDataTransferPlugin> pluginProxy = PluginProxy.create(new IMobOperationDataTransferPlugin(){
			@Override
			public void beforeDoOperation(AbstractMobBillPlugIn plugIn, BeforeDoOperationEventArgs args) {
				final DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(mobilePage);
				// 以字符串的方式保存实体
				final String pcEntityCacheStr = EntityCacheHelper.serializeFromEntityToString(pcEntityFromCache);
				final OperateOption option = formOperate.getOption();
				// The serialized entity rides on the operation option under "pcEntityCache". It
				// reflects what beforeBindData stored, minus rows purged above.
				option.setVariableValue("pcEntityCache", pcEntityCacheStr);
			}
			
		}, IMobOperationDataTransferPlugin.class, IMobOperationDataTransferPlugin.class.getName(), null);
		pluginProxy.callReplaceIfPresent(transferPlugin ->{
            transferPlugin.beforeDoOperation(this, args);
            return null;
		});
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		FormOperate formOperate = (FormOperate)args.getSource();
		String operateKey = formOperate.getOperateKey();
		switch(operateKey) {
			// Only "newentry" gets post-processing here. All other operations pass through.
			case "newentry" :
				String mobEntryKey = this.plugin.getEntryEntity();
				DataChangedHandlerHelper.afterEntryAddedOperation(this.plugin, this.plugin.getEntryRowAddedHandler(),
						mobEntryKey, args);
				break;
			case "save" :
			case "submit" :
				// 保存成功后不再有未保存的更改
				if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
					this.getPageCache().remove(ALL_CHANGED_FIELDS);
				}
				break;
			default:
				break;
		}
		
	}

	@Override
	public void click(EventObject evt) {

		super.click(evt);
		Control c = (Control) evt.getSource();
		String key = c.getKey();
		switch (key) {
			case "editop" :
				this.openEntryEditPage();
				break;
			case "deleteop" :
			// All three delete button variants share the same confirm flow.
			case "deleteopvector" :
			case "deleteopflex" :
				this.delEntryRowCfm();
				break;

			case "buttonclose":
				// The page closes at once only when nothing has changed. Otherwise a Yes in
				// "beforeCloseConfirmCallBack" closes it.
				if (!this.hasCfmMsgBeforeClose()) {
					this.getView().close();
				}
				break;

			case "scanbtn":
				this.scanClick("scanbtn");
				break;

			default:
				break;
		}
	}

	@Override
	public void itemClick(ItemClickEvent evt) {

		super.itemClick(evt);
		String opItemKey = evt.getItemKey();
		switch (opItemKey) {
			case "scan":
				this.scanClick("scan");
				break;

			default:
				break;
		}
	}

	/**
	 * 功能描述：扫码事件
	 */
	private void scanClick(String scanBtn) {

		IPageCache pageCache = this.getView().getPageCache();
		// Records which control started the scan. customEvent acts on a scan result only when this
		// holds "scanbtn" or "scan".
		pageCache.put("scan_cache_key", scanBtn);
	}

	@Override
	public void customEvent(CustomEventArgs e) {

		super.customEvent(e);
		String eventName = e.getEventName();
		String value = e.getEventArgs();
		String key = e.getKey();
		if ("callAppMethod".equals(key)) {
			if ("scanQRCode".equals(eventName)) {

				// The event args must be a JSON object. qrcode_str is passed on as a raw Object
				// and may be null.
				Map<String, Object> result = (Map<String, Object>) SerializationUtils.fromJsonString(value, Map.class);
				Object codeStr = result.get("qrcode_str");
				String scanKey = this.getPageCache().get("scan_cache_key");
				if ("scanbtn".equals(scanKey) || "scan".equals(scanKey)) {
					this.plugin.handleQrCode(codeStr);
				}
			}
		}
	}

	/**
	 * 功能描述：打开物料明细编辑页
	 */
	private void openEntryEditPage() {

		String entryFormKey = getEntryFormKey();
		// An empty entry form key makes the click do nothing.
		if (StringUtils.isNotEmpty(entryFormKey)) {

			MobileFormShowParameter formShowParameter = this.plugin.createShowParameter(entryFormKey, true);
			formShowParameter.setClientParam("requestBeforeClose", true);

			// On close, closedCallBack refreshes this page from the edited entry.
			CloseCallBack callBack = new CloseCallBack(this.plugin, "callback");
			formShowParameter.setCloseCallBack(callBack);

			formShowParameter.setClientParam("requestBeforeClose", true);
			this.plugin.goUrl(formShowParameter, false);
		}

	}

	@Override
	public String getEntryEntity() {
		return this.plugin.getEntryEntity();
	}

	/**
	 * 功能描述：删除物料明细行确认
	 */
	private void delEntryRowCfm() {

		IFormView view = this.getView();
		IDataModel model = this.getModel();

		final String entryKey = getEntryEntity();

		int entryRowCount = model.getEntryRowCount(entryKey);
		// Deleting the last remaining row is blocked with a tip. A count of 0 still reaches the
		// confirm.
		if (entryRowCount == 1) {
			String errMsg = ResManager.loadKDString("需至少保留一条物料明细记录。",
					"MobBillEditTplPlugin_delFirstEntryRow", "scmc-msmob-form", new Object[0]);
			view.showTipNotification(errMsg);
			return;
		}

		int deleteRowIndex = model.getEntryCurrentRowIndex(entryKey);
		String delEntryRowCfmMsg = getDelEntryRowCfmMsg(entryKey, deleteRowIndex);
		view.showConfirm(delEntryRowCfmMsg, MessageBoxOptions.OKCancel,
				new ConfirmCallBackListener("deleteEntryRowCfirmCB"));
	}

	public String getDelEntryRowCfmMsg(String entryKey, int deleteRowIndex) {

		IDataModel model = this.getModel();
		this.getPageCache();
		DynamicObject material = (DynamicObject) model.getValue("material", deleteRowIndex);
		if (material != null) {

			String materialName = "";
			// When masterid is a base-data reference, the name is read through it. Otherwise the
			// material's own name is used.
			DynamicProperty property = material.getDynamicObjectType().getProperty("masterid");
			if (property instanceof BasedataProp) {
				materialName = material.getString("masterid.name");
			} else {
				materialName = material.getString("name");
			}

			return String.format(
					ResManager.loadKDString("确认删除“%s”物料明细行？", "MobBillEditTplPlugin_1", "scmc-msmob-form",
							new Object[0]),
					materialName);

		}
		// A row without material falls back to a row-number message.
		return this.getDelEntryRowCfmMsg(deleteRowIndex);
	}

	private String getDelEntryRowCfmMsg(int deleteRowIndex) {

		// The 0-based index is shown 1-based, e.g. index 0 reads as row 1.
		return String.format(
				ResManager.loadKDString("确认删除物料明细第%s行？", "MobBillEditTplPlugin_0", "scmc-msmob-form", new Object[0]),
				deleteRowIndex + 1);

	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);

		String callBackId = messageBoxClosedEvent.getCallBackId();
		// Only a Yes result acts. Any other answer leaves the row or the page unchanged.
		if ("deleteEntryRowCfirmCB".equals(callBackId)
				&& messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
			delEntryRowCfmCallBack();
		} else if ("beforeCloseConfirmCallBack".equals(callBackId)
				&& messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
			this.getView().close();
		}
	}

	private void delEntryRowCfmCallBack() {

		IDataModel model = this.getModel();
		String mobileEntryKey = getEntryEntity();
		// The current row is read again at confirm time, not the index used in the message.
		int deleteRow = model.getEntryCurrentRowIndex(mobileEntryKey);
		DataChangedHandlerHelper.deleteEntry(this.plugin, this.plugin.getEntryRowDeletedHandler(), mobileEntryKey, deleteRow);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		DataChangedHandlerHelper.onPropertyChanged(this.plugin, this.plugin.getPropertyChangedHandler(), e);
		// 记录用户更改的字段
		String changedFieldStr = this.getPageCache().get(ALL_CHANGED_FIELDS);
		Set<String> changedFields = new LinkedHashSet<>();
		if (StringUtils.isNotEmpty(changedFieldStr)) {
			changedFields.addAll(JSON.parseArray(changedFieldStr, String.class));
		}
		changedFields.add(e.getProperty().getName());
		this.getPageCache().put(ALL_CHANGED_FIELDS, JSON.toJSONString(changedFields));

	}

	@Override
	public void updateData() {
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		// Runs after every close callback, whatever its id.
		DataChangedHandlerHelper.refreshPageOnEntryEditPageClosed(this.plugin);
	}

	/**
	 * 功能描述：根据页面缓存allChangedFields判断是否有更改信息
	 *
	 * @return 有更改并已弹出确认框时返回true
	 */
	private boolean hasCfmMsgBeforeClose() {
		IFormView view = this.getView();
		IPageCache pageCache = this.getPageCache();

		// Holds a JSON array of field names; e.g. ["qty","price"] is shown as "qty,price".
		String changedFieldStr = pageCache.get(ALL_CHANGED_FIELDS);
		if (StringUtils.isNotEmpty(changedFieldStr)) {

			List<String> changedFieldList = JSON.parseArray(changedFieldStr, String.class);
			String changedFields = StringUtils.join(changedFieldList.toArray(), ",");

			String cfmMsg = String.format(ResManager.loadKDString(
					"检测到您有更改内容，是否不保存直接退出？若不保存，将丢失这些更改。\n" + "变动字段：%s", "MobBillEditTplPlugin_2",
					"scmc-msmob-form", new Object[0]), changedFields);
			view.showConfirm(cfmMsg, MessageBoxOptions.OKCancel,
					new ConfirmCallBackListener("beforeCloseConfirmCallBack"));
			// True means the close is deferred to the confirm callback.
			return true;
		}
		return false;
	}

	@Override
	public void pageRelease(EventObject e) {
		super.pageRelease(e);
		String myLock = this.getPageCache().get("myLock");
		// The mutex is released only when this page recorded "myLock" as "true". It uses the pc
		// entity key, "modify" and the bill id cached as pcId.
		if ("true".equals(myLock)) {
			final String billId = this.getPageCache().get("pcId");
			MutexHelper.release(this.getPcEntityKey(), "modify", billId);
		}
	}

}
