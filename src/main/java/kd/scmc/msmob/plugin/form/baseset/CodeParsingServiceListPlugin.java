/*
 * List-side counterpart for the same parse-service configurations. Custom enable needs exactly one
 * selected row: it loads that record's priority from cache and, if another enabled record shares
 * it, opens a confirm with callback id enable. confirmCallBack or the no-clash path then invokes
 * the built-in enable with isrepeat true or false. Disable also needs one row, while delete
 * accepts any selection. Both are cancelled when no enabled record exists outside the selection.
 */
package kd.scmc.msmob.plugin.form.baseset;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.common.enums.EnableStatusEnum;

/**
 * 码解析服务列表插件
 */
public class CodeParsingServiceListPlugin extends AbstractListPlugin {

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate fopt = (FormOperate)args.getSource();
		String opt = fopt.getOperateKey();
		// True for exactly one selected row.
		boolean selectOneRow = this.checkSelectRowsCount();
		switch (opt) {
			//启用
			case "customenable":
				// With zero or several rows, enable only shows a tip, whereas multi-row disable
				// below also cancels the operation.
				if (selectOneRow) {
					this.checkRepeatPriorityByEnable();
				} else {
					this.getView().showTipNotification(ResManager.loadKDString("仅支持同时启用一条数据。",
							"CodeParsingServiceListPlugin_0", "scmc-msmob-form"));
				}
				break;
			//禁用、删除：至少要有一条数据处于启用状态校验
			case "disable":
				if (selectOneRow) {
					this.checkAllDataDisableByDeleteAndDisable(args);
				} else {
					args.setCancel(true);
					this.getView().showTipNotification(ResManager.loadKDString("仅支持同时禁用一条数据。",
							"CodeParsingServiceListPlugin_1", "scmc-msmob-form"));
				}
				break;
			//禁用、删除：至少要有一条数据处于启用状态校验
			case "delete":
				// Delete skips the one-row rule, so the check covers the whole selection. For
				// example, selecting every enabled record leaves none outside it and cancels the
				// delete.
				this.checkAllDataDisableByDeleteAndDisable(args);
				break;
			default:
				break;
		}
	}

	/**
	 * 判断是否只选中一行数据
	 */
	private boolean checkSelectRowsCount() {
		int size = this.getSelectedRows().size();
		return size == 1;
	}

	private void checkRepeatPriorityByEnable() {
		//重复数据判断规则
		Long id = (Long)this.getSelectedRows().get(0).getPrimaryKeyValue();
		DynamicObject config = BusinessDataServiceHelper.loadSingleFromCache(id, "msmob_parseserviceconfig");
		// The cached record supplies the priority that is compared against other enabled records.
		int priority = config.getInt("priority");
		QFilter qFilter = new QFilter("priority", "=", priority);
		qFilter.and(new QFilter("id", "!=", id));
		qFilter.and(new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue()));
		boolean exists = QueryServiceHelper.exists("msmob_parseserviceconfig", new QFilter[] {qFilter});
		if (exists) {
			this.openConfirm();
		} else {
			OperateOption option = OperateOption.create();
			option.setVariableValue("isrepeat", "false");
			this.getView().invokeOperation("enable", option);
		}
	}

	private void checkAllDataDisableByDeleteAndDisable(BeforeDoOperationEventArgs args) {
		Object[] primaryKeyValues = this.getSelectedRows().getPrimaryKeyValues();
		QFilter enable = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
		// not in over all selected keys checks that some enabled record survives outside the
		// selection; for a single row this matches the form plugin's id != check.
		enable.and(new QFilter("id", "not in", primaryKeyValues));
		boolean existEnableData = QueryServiceHelper.exists("msmob_parseserviceconfig", new QFilter[] {enable});
		if (!existEnableData) {
			args.setCancel(true);
			String msg = ResManager.loadKDString("最少要有一条码解析服务处于启用状态。", "CodeParsingServiceFormPlugin_0", "scmc-msmob-form");
			this.getView().showErrorNotification(msg);
		}
	}

	private void openConfirm() {
		String msg = ResManager.loadKDString("当前优先级已启用，是否继续使用？", "CodeParsingServiceFormPlugin_1", "scmc-msmob-form");
		// enable is the only callback id that confirmCallBack acts on.
		ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("enable", this);
		this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, callBackListener);
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);
		String callBackId = messageBoxClosedEvent.getCallBackId();
		MessageBoxResult result = messageBoxClosedEvent.getResult();
		int value = result.getValue();
		// Any result other than Yes drops the enable.
		if (MessageBoxResult.Yes.getValue() == value) {
			if ("enable".equals(callBackId)) {
				OperateOption option = OperateOption.create();
				option.setVariableValue("isrepeat", "true");
				this.getView().invokeOperation("enable", option);
			}
		}
	}

}
