/*
 * Save validator for data source configs. For each entity it first checks that the linked mobile
 * form's metadata still exists. It then requires the entryentity field-mapping entry to have at
 * least one row. It checks only presence and does not compare field types or lengths.
 */
package kd.scmc.msmob.plugin.op.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.common.utils.MetaUtils;

/**
 * 数据源配置 - 保存校验器
 *
 */
public class DataSourceConfigSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entityObj = dataEntity.getDataEntity();

            // 页面元数据是否存在
            DynamicObject mobForm = entityObj.getDynamicObject("mobform");
            // A missing mobform gives an empty key, which skips the metadata check and falls
            // through to the entry check.
            String mobFormKey = (mobForm == null) ? "" : mobForm.getString("number");
            if (StringUtils.isNotEmpty(mobFormKey) && !MetaUtils.isExistsMeta(mobFormKey)) {
                String errMsg = String.format(ResManager.loadKDString("页面元数据“%s”不存在，可能已经被删除，请检查。",
                                "DataSourceConfigServiceImpl_notExists",
                                "scmc-msmob-form"),
                        mobFormKey);
                this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
                // continue skips the entry check, so a record with missing metadata reports only
                // that one error.
                continue;
            }

            DynamicObjectCollection entrys = entityObj.getDynamicObjectCollection("entryentity");
            // A null collection and an empty one are treated the same.
            if (entrys == null || entrys.isEmpty()) {
                // 数据源配置的“字段映射关系”分录数据不能为空，请检查。
                String msg = ResManager.loadKDString("数据源配置的“字段映射关系”分录数据不能为空，请检查。",
                        "DataSourceConfigSaveValidator_1",
                        "scmc-msmob-form");
                this.addMessage(dataEntity, msg, ErrorLevel.Error);
            }
        }
    }
}
