/*
 * Adds an error-level message to each entity whose issyspreset flag is true, so those records fail
 * the delete. Entities without the flag get no message.
 */
package kd.scmc.msmob.plugin.op.invqueryfieldmap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

/**
 * 系统预设的库存查询字段映射配置不允许删除
 */
public class InvQueryFieldMapConfigDeleteValidator extends AbstractValidator {

	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject entityObj = dataEntity.getDataEntity();
			// 是否系统预设
			boolean isSysPreSet = entityObj.getBoolean("issyspreset");
			if (isSysPreSet) {
				// The text is loaded from the scmc-msmob-form resource project under key
				// InvQueryFieldMapConfigDeleteValidator_1.
				String msg = ResManager.loadKDString("系统预设的库存查询字段映射配置不允许删除。", "InvQueryFieldMapConfigDeleteValidator_1",
						"scmc-msmob-form");
				this.addMessage(dataEntity, msg, ErrorLevel.Error);
			}

		}
	}

}
