package kd.scmc.msmob.business.helper.change.extension;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;

/**
 * @ClassName : PropertyChangedExtension
 * @Description : 移动端字段值改变的扩展插件
 * Registered under "mpscmm.msmob.tpl.extension.property.changed"; every registered extension is
 * called after the page's own handler.
 */
public interface PropertyChangedExtension {

    /**
     * @param mobileFormId 移动端表单标识
     * @param pcEntityName PC单据实体标识
     * @param plugin 移动端表单插件
     * @param context 上下文
     */
    void onPropertyChanged(String mobileFormId, String pcEntityName, AbstractFormPlugin plugin, PropertyChangedContext context);
}
