package kd.sdk.mpscmm.msmob.expoint;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;

/**
 * 移动端列表过滤扩展插件
 * Extension point name: SCMC_MSMOB_MOB_LIST_EXPAND_FITER.
 */
public interface IMobListFilterPlugin {

    /**
     * 设置列表初始过滤值: may put field - value pairs into filterInfo. By default nothing is added.
     * @param view 列表视图
     * @param filterInfo 初始过滤值
     * @param pcEntityKey PC单据标识
     * @param mobListFormKey 移动端列表表单标识
     */
    default void expandInitListFilterInfo(IFormView view, Map<String, Object> filterInfo, String pcEntityKey,
            String mobListFormKey) {
    }

    /**
     * 获取列表的扩展过滤条件, added to the list's filters.
     * @param view 列表视图
     * @param pcEntityKey PC单据标识
     * @param mobFormKey 移动端表单标识
     * @return 过滤条件，不能为空
     */
    QFilter getExpandListFilter(IFormView view, String pcEntityKey, String mobFormKey);
}
