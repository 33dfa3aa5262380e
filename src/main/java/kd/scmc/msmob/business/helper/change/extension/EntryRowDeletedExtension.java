package kd.scmc.msmob.business.helper.change.extension;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.context.RowDeletedContext;

/**
 * @ClassName : EntryRowDeletedExtension
 * @Description : 分录行删除的扩展插件
 * Registered under "mpscmm.msmob.tpl.extension.entry.deleted".
 */
public interface EntryRowDeletedExtension {

    /**
     * @param mobileFormId 移动端表单标识
     * @param pcEntityName PC单据实体标识
     * @param pcEntryKey PC分录标识
     * @param plugin 移动端表单插件
     * @param context 上下文
     */
    void onEntryDeleted(String mobileFormId, String pcEntityName, String pcEntryKey, AbstractFormPlugin plugin,
            RowDeletedContext context);
}
