/*
 * Submit validation for the inventory query field mapping configuration. Each entity must name a
 * mobile form whose metadata exists. Otherwise it gets one error and none of its rows are checked.
 * Each entry row then passes through checkEntryField. First a row marked as a filter must have a
 * mobile field name. Only rows that pass this go on to a type check, which compares the mobile
 * field type with the inventory filter field type. Some mismatches are allowed by
 * DataSourceConfigHelper. Row numbers in messages are 1-based.
 */
package kd.scmc.msmob.plugin.op.validator.invqueryfieldmap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.common.utils.MetaUtils;

/**
 * 即时库存查询条件配置 字段映射配置保存操作校验器;
 */
@Deprecated
public class InvQueryFieldMapConfigSubmitValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entityObj = dataEntity.getDataEntity();
            DynamicObject mobForm = entityObj.getDynamicObject("mobform");
            // A missing form becomes an empty key, so the message below is raised with empty
            // quotes instead of failing on null.
            String mobFormKey = mobForm == null ? "" : mobForm.getString("number");
            // The metadata lookup only runs for a non-empty key, since the empty test comes first.
            if (StringUtils.isEmpty(mobFormKey) || !MetaUtils.isExistsMeta(mobFormKey)) {
                //页面元数据“%s”不存在，可能已经被删除，请检查。
                String errMsg = String.format(ResManager.loadKDString("页面元数据“%s”不存在，可能已经被删除，请检查。", "InvQueryFieldMapConfigSubmitValidator_0", "scmc-msmob-form"), mobFormKey);
                addMessage(dataEntity, errMsg, ErrorLevel.Error);
                continue;
            }

            //分录校验
            DynamicObjectCollection entryColl = entityObj.getDynamicObjectCollection("entryentity");
            // The 0-based index is passed down so that messages can show it as i + 1, e.g. the
            // first row appears as row 1.
            for (int i = 0; i < entryColl.size(); i++) {
                DynamicObject row = entryColl.get(i);
                //字段类型校验
                checkEntryField(dataEntity, row, i);
            }
        }
    }

    private void checkEntryField(ExtendedDataEntity dataEntity, DynamicObject entryRow, int currEntryIndex) {
        //必录校验
        boolean checkResult = checkMustInput(dataEntity, entryRow, currEntryIndex);
        if (!checkResult) {
            return;
        }

        //字段类型校验
        checkFieldType(dataEntity, entryRow, currEntryIndex);
    }

    //必录校验
    private boolean checkMustInput(ExtendedDataEntity dataEntity, DynamicObject entryRow, int currEntryIndex) {
        // Rows not marked as a filter pass without checks, even if their mobile field name is
        // blank.
        boolean isFilter = entryRow.getBoolean("isfilter");
        if (isFilter) {
            String invFilterFieldKey = entryRow.getString("invfilterfieldkey");
            String mobFieldName = entryRow.getString("mobfieldname");
            if (StringUtils.isEmpty(mobFieldName)) {
                // The form number is read through a path on the header entity, so it is the same
                // form that validate already confirmed.
                String mobFormKey = dataEntity.getDataEntity().getString("mobform.number");
                //第%1$s行的即时库存筛选字段“%2$s”已启用“参与筛选”，请单击维护移动表单“%3$s”的字段名称维护字段信息。
                String errMsg = String.format(ResManager.loadKDString("第%1$s行的即时库存筛选字段“%2$s”已启用“参与筛选”，请单击维护移动表单“%3$s”的字段名称维护字段信息。", "InvQueryFieldMapConfigSubmitValidator_1", "scmc-msmob-form"), currEntryIndex + 1, invFilterFieldKey, mobFormKey) + "\n";
                addMessage(dataEntity, errMsg, ErrorLevel.Error);
                return false;
            }
        }
        return true;
    }

    //字段类型校验
    private void checkFieldType(ExtendedDataEntity dataEntity, DynamicObject entryRow, int entryRowIndex) {

        DynamicObject dataEntityDy = dataEntity.getDataEntity();
        DynamicObject mobForm = dataEntityDy.getDynamicObject("mobform");
        if (mobForm == null) {
            return;
        }
        String mobFormKey = mobForm.getString("number");

        // With no operation type, the type comparison is skipped, because the message needs that
        // value.
        String invQueryOpType = dataEntityDy.getString("invqueryoptype");
        if (StringUtils.isEmpty(invQueryOpType)) {
            return;
        }

        String mobFieldKey = entryRow.getString("mobfieldkey");
        String mobFieldType = entryRow.getString("mobfieldtype");
        String invFilterFieldKey = entryRow.getString("invfilterfieldkey");
        String invFilterFieldType = entryRow.getString("invfilterfieldtype");
        // If any key or type is blank, there is nothing to compare, so the row passes silently.
        if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(mobFieldType) || StringUtils.isEmpty(invFilterFieldType)) {
            return;
        }

        //例外匹配;
        boolean expected = DataSourceConfigHelper.checkTypeExcepted(mobFieldType, invFilterFieldType);
        if (expected) {
            return;
        }
        // This is an exact, case-sensitive string comparison of the two stored type values.
        if (!mobFieldType.equals(invFilterFieldType)) {
            //移动表单字段“%1$s”与“库存查询条件-%2$s”字段“%3$s”的类型不一致，请核对移动表单“%4$s%5$s”的“库存查询字段映射关系”第“%6$s”行信息或修改移动表单字段“%7$s”的类型。
            String errMsg = String.format(ResManager.loadKDString("移动表单字段“%1$s”与“库存查询条件-%2$s”字段“%3$s”的类型不一致，请核对移动表单“%4$s%5$s”的“库存查询字段映射关系”第“%6$s”行信息或修改移动表单字段“%7$s”的类型。", "InvQueryFieldMapConfigSubmitValidator_2", "scmc-msmob-form"),
                    mobFieldKey, "msmob_invquerycondition", invFilterFieldKey, mobFormKey, invQueryOpType, entryRowIndex + 1, mobFieldKey
            );
            // This adds a message without stopping the loop in validate, so every mismatched row
            // gets its own error.
            addMessage(dataEntity, errMsg, ErrorLevel.Error);
        }
    }
}
