/*
 * Checks data source configurations before a data sync and adds an error-level message to an
 * entity for each check it fails. Entities with no mobile form are skipped. For the rest, the
 * form's metadata must exist. If it does, or if the form number is empty, two more checks run: the
 * configuration must already be saved, and its field mapping entry must have rows.
 */
package kd.scmc.msmob.plugin.op.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.scmc.msmob.common.utils.MetaUtils;

public class DataSourceConfigSyncValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entityObj = dataEntity.getDataEntity();
            DynamicObject mobForm = entityObj.getDynamicObject("mobform");
            if (mobForm == null) {
                continue;
            }
            String mobFormKey = mobForm.getString("number");
            // An empty form number makes this condition false, so control goes to the else branch
            // and the save and entry checks still run without any metadata lookup.
            if (StringUtils.isNotEmpty(mobFormKey) && !MetaUtils.isExistsMeta(mobFormKey)) {
                // 页面元数据“%s”不存在，可能已经被删除，请检查。
                String errMsg = String.format(ResManager.loadKDString("页面元数据“%s”不存在，可能已经被删除，请检查。", "DataSourceConfigServiceImpl_notExists", "scmc-msmob-form"), mobFormKey);
                addMessage(dataEntity, errMsg, ErrorLevel.Error);

            } else {
                String mobFormNumber = entityObj.getDynamicObject("mobform").getString("number");
                // The save check and the entry check are independent, so an unsaved configuration
                // with no mapping rows gets both errors.
                if (!MetaUtils.isPersistent(entityObj)) {
                    //请先保存移动表单“%s”的数据源配置再进行数据同步操作。
                    String msg = String.format(ResManager.loadKDString("请先保存移动表单“%s”的数据源配置再进行数据同步操作。", "DataSourceConfigSyncValidator_0", "scmc-msmob-form"), mobFormNumber) + "\n";
                    addMessage(dataEntity, msg, ErrorLevel.Error);
                }

                DynamicObjectCollection entrys = entityObj.getDynamicObjectCollection("entryentity");
                // A null collection and an empty one are treated the same, giving one error.
                if (entrys == null || entrys.isEmpty()) {
                    //数据源配置的“字段映射关系”分录数据不能为空，请检查。
                    String msg = ResManager.loadKDString("数据源配置的“字段映射关系”分录数据不能为空，请检查。", "DataSourceConfigSyncValidator_1", "scmc-msmob-form") + "\n";
                    addMessage(dataEntity, msg, ErrorLevel.Error);
                }

            }
        }
    }
}
