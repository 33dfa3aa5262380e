/*
 * Disables an already enabled parse service that shares a priority before this operation's
 * transaction runs. onPreparePropertys adds priority to the loaded fields so that
 * beforeExecuteOperationTransaction can read it. The disabling happens only when the operation
 * option variable isrepeat is "true". It then loads an enabled msmob_parseserviceconfig record
 * with the first data entity's priority and saves it back as disabled.
 */
package kd.scmc.msmob.plugin.op.codeparsing;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.common.enums.EnableStatusEnum;

/**
 * 二维码解析服务的优先级值不可以重复。
 */
public class CodeParsingServicePriorityUniqueOp extends AbstractOperationServicePlugIn {

	/**
	 * 设置需要的字段
	 * 
	 * @param e 操作服务插件参数
	 */
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		List<String> keys = e.getFieldKeys();
		keys.add("priority");
	}

	/**
	 * 操作执行前，禁用已启用的同优先级解析服务
	 * 
	 * @param e 操作服务插件参数
	 */
	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		OperateOption option = this.getOption();
		String isRepeat = option.getVariableValue("isrepeat");
		// Any value other than the exact string "true", including an unset variable, skips the
		// disabling.
		if ("true".equals(isRepeat)) {
			DynamicObject[] data = e.getDataEntities();
			// Only the first entity's priority is read, so one priority is checked per operation.
			int priority = data[0].getInt("priority");
			QFilter qFilter = new QFilter("priority", "=", priority);
			qFilter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
			// loadSingle returns one matching record, or null when no enabled record has this
			// priority.
			DynamicObject codeParseService = BusinessDataServiceHelper.loadSingle("msmob_parseserviceconfig",
					new QFilter[] { qFilter });
			if (codeParseService != null) {
				// 如果已存在相同的启用状态的优先级，其中后开启的为准，其余禁用
				codeParseService.set("enable", EnableStatusEnum.DISABLE.getValue());
				// The disabled record is saved before the current operation's own transaction
				// executes.
				SaveServiceHelper.update(new DynamicObject[] { codeParseService });
			}
		}
	}
}
