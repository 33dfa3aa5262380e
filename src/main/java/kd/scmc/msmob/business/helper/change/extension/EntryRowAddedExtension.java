package kd.scmc.msmob.business.helper.change.extension;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.context.RowAddedContext;

/**
 * @ClassName : EntryRowAddedExtension
 * @Description : 分录行新增的扩展插件
 * Registered under "mpscmm.msmob.tpl.extension.entry.added".
 */
public interface EntryRowAddedExtension {

    /**
     * @param mobileFormId 移动端表单标识
     * @param pcEntityName PC单据实体标识
     * @param pcEntryKey PC分录标识
     * @param plugin 移动端表单插件
     * @param context 上下文
     */
    void afterEntryAddedOperation(String mobileFormId, String pcEntityName, String pcEntryKey, AbstractFormPlugin plugin,
            RowAddedContext context);
}
