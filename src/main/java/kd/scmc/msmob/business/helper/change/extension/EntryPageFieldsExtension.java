package kd.scmc.msmob.business.helper.change.extension;

import java.util.Map;

/**
 * @ClassName : EntryPageFieldsExtension
 * @Description : 分录编辑页面字段对应关系的扩展插件
 * Registered under "mpscmm.msmob.tpl.extension.entry.fields"; the returned pairs are added to the
 * entry page's own relationship.
 */
public interface EntryPageFieldsExtension {

    /**
     * @param mobileFormId 移动端单据表单标识（分录编辑页的父页面）
     * @param pcFormId PC单据实体标识
     * @param pcEntryName 正在访问的PC分录标识
     * @return 移动端字段标识 - PC字段标识，may be null
     */
    Map<String, String> getFieldRelationship(String mobileFormId, String pcFormId, String pcEntryName);
}
