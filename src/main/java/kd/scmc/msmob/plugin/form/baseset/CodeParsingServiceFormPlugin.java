/*
 * Card-form handler for parse-service configuration records in msmob_parseserviceconfig. New and
 * copied records get all input fields and the save button enabled, copies also reset priority and
 * the preset flag, and loaded preset records are locked. The custom save and enable keys are
 * routed through a duplicate-priority check against other enabled records. A clash opens an
 * OK/Cancel confirm whose callback id is the custom key, and confirmCallBack then invokes the
 * built-in save or enable with isrepeat true; without a clash invokeFormOperation invokes it with
 * isrepeat false. Disable and delete are cancelled when no other enabled record would remain.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.math.BigDecimal;
import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.common.enums.EnableStatusEnum;

/**
 * 码解析服务单据插件
 */
public class CodeParsingServiceFormPlugin extends AbstractBasePlugIn {

	//新建时
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		this.controlEnableAndVisibleByFormCreateAndCopy();
	}

	//复制时
	@Override
	public void afterCopyData(EventObject e) {
		super.afterCopyData(e);
		IDataModel model = this.getModel();
		// Copies start at priority zero and are not flagged as preset, so the copy is not locked
		// like a preset record.
		model.setValue("priority", BigDecimal.ZERO);
		model.setValue("ispreset", "0");
		//控制字段编辑性、按钮可见性
		this.controlEnableAndVisibleByFormCreateAndCopy();
	}

	//新建、复制时控制字段编辑性、按钮可见性
	private void controlEnableAndVisibleByFormCreateAndCopy() {
		//数据新建时，所有录入字段、保存按钮均可见可编辑
		this.getView().setEnable(Boolean.TRUE, "name", "number", "condition", "priority", "explanation", "cloudid",
				"appid", "servicename", "methodname");
		this.getView().setVisible(Boolean.TRUE, "bar_save");
	}

	@Override
	public void afterLoadData(EventObject e) {
		super.afterLoadData(e);
		Boolean isPreset = (Boolean)this.getModel().getValue("ispreset");
		// Preset records become read-only: the same field list that creation enables is disabled,
		// and save is hidden.
		if (isPreset) {
			//设置录入字段、保存按钮不可见不可编辑
			this.getView().setEnable(Boolean.FALSE, "name", "number", "condition", "priority", "explanation", "cloudid",
					"appid", "servicename", "methodname");
			this.getView().setVisible(Boolean.FALSE, "bar_save");
		}
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate fopt = (FormOperate)args.getSource();
		String opt = fopt.getOperateKey();
		// Only customsave and customenable are redirected to later invokeOperation calls; disable
		// and delete are validated in place and may be cancelled.
		switch (opt) {
			//保存
			case "customsave":
				this.checkEnableBySave(opt);
				break;
			//启用
			case "customenable":
				this.checkRepeatPriorityBySaveAndEnable(opt);
				break;
			//禁用、删除
			case "disable":
			case "delete":
				this.checkAllDataDisableByDeleteAndDisable(args);
				break;
			default:
				break;
		}
	}

	private void checkEnableBySave(String opt) {
		String enable = (String)this.getModel().getValue("enable");
		//如果该条数据启用，则走优先级判重逻辑
		if (EnableStatusEnum.ENABLE.getValue().equals(enable)) {
			this.checkRepeatPriorityBySaveAndEnable(opt);
		} else if (EnableStatusEnum.DISABLE.getValue().equals(enable)){
			//否则直接调用保存
			this.invokeFormOperation(opt);
		}
	}

	private void checkRepeatPriorityBySaveAndEnable(String opt) {
		//优先级是否重复校验
		Long id = (Long)this.getModel().getValue("id");
		Integer priority = (Integer)this.getModel().getValue("priority");
		// Looks for a different enabled record with the same priority. For example, saving an
		// enabled record with priority 3 while another enabled record also has priority 3 opens
		// the confirm instead of saving.
		QFilter qFilter = new QFilter("priority", "=", priority);
		qFilter.and(new QFilter("id", "!=", id));
		qFilter.and(new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue()));
		boolean exists = QueryServiceHelper.exists("msmob_parseserviceconfig", new QFilter[] {qFilter});
		if (exists) {
			this.openConfirmDialog(opt);
		} else {
			this.invokeFormOperation(opt);
		}
	}

	private void checkAllDataDisableByDeleteAndDisable(BeforeDoOperationEventArgs args) {
		//禁用、删除：至少要有一条数据处于启用状态校验
		Long id = (Long)this.getModel().getValue("id");
		// Looks for enabled records other than this one; if none exist, cancelling keeps at least
		// one configuration enabled, whatever this record's own status.
		QFilter enable = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
		enable.and(new QFilter("id", "!=", id));
		boolean existEnableData = QueryServiceHelper.exists("msmob_parseserviceconfig", new QFilter[] {enable});
		if (!existEnableData) {
			args.setCancel(true);
			String msg = ResManager.loadKDString("最少要有一条码解析服务处于启用状态。", "CodeParsingServiceFormPlugin_0", "scmc-msmob-form");
			this.getView().showErrorNotification(msg);
		}
	}

	private void openConfirmDialog(String opt) {
		String msg = ResManager.loadKDString("当前优先级已启用，是否继续使用？", "CodeParsingServiceFormPlugin_1", "scmc-msmob-form");
		// The custom operation key becomes the callback id, so confirmCallBack can tell whether to
		// invoke save or enable.
		ConfirmCallBackListener callBackListener = new ConfirmCallBackListener(opt, this);
		this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, callBackListener);
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);
		String callBackId = messageBoxClosedEvent.getCallBackId();
		MessageBoxResult result = messageBoxClosedEvent.getResult();
		int value = result.getValue();
		// Only the Yes result proceeds. isrepeat is true here and false on the no-clash path, so
		// the invoked operation can tell the two routes apart.
		if (MessageBoxResult.Yes.getValue() == value) {
			OperateOption option = OperateOption.create();
			option.setVariableValue("isrepeat", "true");
			if ("customsave".equals(callBackId)) {
				this.getView().invokeOperation("save", option);
			} else if ("customenable".equals(callBackId)){
				this.getView().invokeOperation("enable", option);
			}
		}
	}

	/**
	 * Maps the custom key to the built-in operation; any other key invokes nothing.
	 */
	private void invokeFormOperation(String opt) {
		OperateOption option = OperateOption.create();
		option.setVariableValue("isrepeat", "false");
		if ("customsave".equals(opt)) {
			this.getView().invokeOperation("save", option);
		} else if ("customenable".equals(opt)) {
			this.getView().invokeOperation("enable", option);
		}
	}

}
