/*
 * Adds an error-level message to each entity whose issyspreset flag is true, so preset data source
 * configs fail the delete. Other entities pass with no message.
 */
package kd.scmc.msmob.plugin.op.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

/**
 * 系统预设的数据源配置不允许删除
 */
public class DataSourceConfigDeleteValidator extends AbstractValidator {

	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject entityObj = dataEntity.getDataEntity();
			// 是否系统预设
			boolean isSysPreSet = entityObj.getBoolean("issyspreset");
			if (isSysPreSet) {
				// The text is loaded from the scmc-msmob-form resource project under key
				// DataSourceConfigDeleteValidator_1.
				String msg = ResManager.loadKDString("系统预设的数据源配置不允许删除。", "DataSourceConfigDeleteValidator_1",
						"scmc-msmob-form");
				this.addMessage(dataEntity, msg, ErrorLevel.Error);
			}
		}
	}
}
