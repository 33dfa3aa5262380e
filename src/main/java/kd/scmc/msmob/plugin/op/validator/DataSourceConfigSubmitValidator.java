/*
 * Submit validator for data source configs. It runs the same metadata and non-empty entry checks
 * as the save validator. It then checks each mapping row through checkEntryField, which calls
 * checkFieldType and, only if the types pass, checkTxtFieldLen. Each row is checked separately, so
 * one entity can collect several messages, one for each bad row.
 */
package kd.scmc.msmob.plugin.op.validator;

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
 * 数据源配置提交校验器
 *
 */
public class DataSourceConfigSubmitValidator extends AbstractValidator {

	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject entityObj = dataEntity.getDataEntity();

			// 页面元数据是否存在
			DynamicObject mobForm = entityObj.getDynamicObject("mobform");
			String mobFormKey = (mobForm == null) ? "" : mobForm.getString("number");
			// An empty form key skips this check. When the metadata is missing, continue skips
			// every row check for this entity.
			if (StringUtils.isNotEmpty(mobFormKey) && !MetaUtils.isExistsMeta(mobFormKey)) {
				String errMsg = String.format(ResManager.loadKDString("页面元数据“%s”不存在，可能已经被删除，请检查。",
						"DataSourceConfigServiceImpl_notExists", "scmc-msmob-form"), mobFormKey);
				this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
				continue;
			}

			DynamicObjectCollection entrys = entityObj.getDynamicObjectCollection("entryentity");
			if (entrys == null || entrys.isEmpty()) {
				// 数据源配置的“字段映射关系”分录数据不能为空，请检查。
				String msg = ResManager.loadKDString("数据源配置的“字段映射关系”分录数据不能为空，请检查。",
						"DataSourceConfigSubmitValidator_1", "scmc-msmob-form") + "\n";
				this.addMessage(dataEntity, msg, ErrorLevel.Error);
			} else {
				// 逐行检查移动表单字段和PC端实体字段的类型及文本长度是否一致
				for (int i = 0; i < entrys.size(); i++) {
					// i is passed on so that messages can name the row; index 0 is shown as row 1.
					DynamicObject row = entrys.get(i);
					// 校验分录字段
					this.checkEntryField(dataEntity, row, i);
				}
			}
		}
	}

	/**
	 * 字段校验
	 *
	 * @param dataEntity
	 *            表单实体
	 * @param entryRow
	 *            当前字段分录
	 * @param currEntryIndex
	 *            当前字段分录行索引
	 */
	private void checkEntryField(ExtendedDataEntity dataEntity, DynamicObject entryRow, int currEntryIndex) {
		// 1、检验两端字段的类型
		boolean checkResult = this.checkFieldType(dataEntity, entryRow, currEntryIndex);
		// The length check runs only when the types match, so a row never reports both a type and
		// a length error.
		if (!checkResult) {
			return;
		}

		// 2、检查文本类字段长度
		this.checkTxtFieldLen(dataEntity, entryRow, currEntryIndex);
	}

	/**
	 * 校验两端映射字段的类型是否一致
	 * 
	 * 
	 * @param dataEntity
	 *            表单数据实体
	 * @param entryRow
	 *            当前字段分录行
	 * @param entryRowIndex
	 *            当前字段分录行索引
	 * 
	 * @return boolean 类型是否一致；一致 true，否则 false
	 */
	private boolean checkFieldType(ExtendedDataEntity dataEntity, DynamicObject entryRow, int entryRowIndex) {
		String mobFieldKey = entryRow.getString("mobfieldkey");
		String pcFieldKey = entryRow.getString("pcfieldkey");
		String mobFieldType = entryRow.getString("mobfieldtype");
		String pcFieldType = entryRow.getString("pcfieldtype");
		// 如果字段为空，不进行判断
		if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(pcFieldKey) || StringUtils.isEmpty(mobFieldType)
				|| StringUtils.isEmpty(pcFieldType)) {
			// A row with any of the four values blank counts as consistent and is not reported.
			return true;
		}

		// 部分特殊类型组合不进行检查
		if (DataSourceConfigHelper.checkTypeExcepted(mobFieldType, pcFieldType)) {
			// Pairs listed as exceptions by DataSourceConfigHelper pass even when their type names
			// differ.
			return true;
		}

		// The comparison is an exact, case-sensitive string match of the two type names.
		if (!mobFieldType.equals(pcFieldType)) {
			String mobFormKey = dataEntity.getDataEntity().getString("mobform.number");
			// 移动表单字段“%1$s”与PC端实体字段“%2$s”的类型不一致，请核对移动表单“%3$s”的“字段映射关系”第“%4$s”行信息或修改移动表单字段“%5$s”的类型。
			String errMsg = String.format(ResManager.loadKDString(
					"移动表单字段“%1$s”与PC端实体字段“%2$s”的类型不一致，请核对移动表单“%3$s”的“字段映射关系”第“%4$s”行信息或修改移动表单字段“%5$s”的类型。\n",
					"DataSourceConfigSubmitValidator_2", "scmc-msmob-form"), mobFieldKey, pcFieldKey, mobFormKey,
					(entryRowIndex + 1), mobFieldKey);
			this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
			return false;
		}
		return true;
	}

	/**
	 * 校验文本类来源字段和目标字段的长度是否一致
	 * 
	 * @param dataEntity
	 *            表单数据实体
	 * @param entryRow
	 *            当前字段分录
	 * @param entryRowIndex
	 *            当前字段分录行索引
	 */
	private void checkTxtFieldLen(ExtendedDataEntity dataEntity, DynamicObject entryRow, int entryRowIndex) {
		String mobFieldKey = entryRow.getString("mobfieldkey");
		String pcFieldKey = entryRow.getString("pcfieldkey");
		String mobFormKey = dataEntity.getDataEntity().getString("mobform.number");
		// 如果字段为空，不进行判断
		if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(pcFieldKey)) {
			return;
		}
		String mobFieldType = entryRow.getString("mobfieldtype");
		// Only the four text property types get a length check; for any other type the method
		// returns without a message.
		if (!("TextProp".equals(mobFieldType) || "LargeTextProp".equals(mobFieldType)
				|| "MuliLangTextProp".equals(mobFieldType) || "TextAreaProp".equals(mobFieldType))) {
			return;
		}

		// 2.1、检查文本类字段的最小长度
		int pcFieldMinLen = entryRow.getInt("pcfieldminlen");
		int mobFieldMinLen = entryRow.getInt("mobfieldminlen");
		// 当前移动表单字段最小长度不一致，不能提交。
		if (pcFieldMinLen != mobFieldMinLen) {
			// 移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的“最小长度[%3$s]”不一致，请修改移动表单“%4$s”的“字段映射关系”第“%5$s”行移动表单文本字段“%6$s”的“最小长度”。
			String errMsg = String.format(
					ResManager.loadKDString(
							"移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的“最小长度[%3$s]”不一致，请修改移动表单“%4$s”的“字段映射关系”第“%5$s”行移动表单文本字段“%6$s”的“最小长度”。",
							"DataSourceConfigSubmitValidator_3", "scmc-msmob-form"),
					mobFieldKey, pcFieldKey, pcFieldMinLen, mobFormKey, (entryRowIndex + 1), mobFieldKey);
			this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
			return;
		}

		// 检查文本类字段的最大长度
		int pcFieldMaxLen = entryRow.getInt("pcfieldmaxlen");
		int mobFieldMaxLen = entryRow.getInt("mobfieldmaxlen");
		// 当前移动表单字段最大长度不一致，不能提交。
		if (mobFieldMaxLen != pcFieldMaxLen) {
			// 移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的“最大长度[%3$s]”不一致，请修改移动表单“%4$s”的“字段映射关系”第“%5$s”行移动表单文本字段“%6$s”的“最大长度”。
			String errMsg = String.format(
					ResManager.loadKDString(
							"移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的“最大长度[%3$s]”不一致，请修改移动表单“%4$s”的“字段映射关系”第“%5$s”行移动表单文本字段“%6$s”的“最大长度”。",
							"DataSourceConfigSubmitValidator_4", "scmc-msmob-form"),
					mobFieldKey, pcFieldKey, pcFieldMaxLen, mobFormKey, (entryRowIndex + 1), mobFieldKey);
			this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
		}
	}
}
