package kd.sdk.mpscmm.msmob.expoint;

import java.util.Collections;
import java.util.Set;

import kd.bos.form.IFormView;

/**
 * 移动端首页自定义数据扩展插件
 * Extension point name: SCMC_MSMOB_CUSTOM_DELETE_REGION. Lets an app remove, from its own home
 * page, extension cards or menu items the current user has no permission to see. Only a plugin
 * whose app id is the home page's app is asked.
 */
public interface IMobHomePageCustomDataPlugin {

    /**
     * @return 应用id，插件只处理该应用的首页
     */
    String getAppId();

    /**
     * 删除无权限的扩展卡片，建议每次只删除一个不确定的没权限的卡片
     * @param view 首页视图
     * @param extKeys 首页中的扩展卡片标识
     * @return 需要删除的卡片标识; by default none
     */
    default Set<String> deleteWithoutPermissionCard(IFormView view, Set<String> extKeys) {
        // The empty default leaves every card in place. The returned set is immutable, so callers
        // must not add to it.
        return Collections.emptySet();
    }

    /**
     * 删除无权限的扩展菜单项
     * @param view 首页视图
     * @param extKeys 首页中的扩展菜单项标识
     * @return 需要删除的菜单项标识; by default none
     */
    default Set<String> deleteWithoutPermissionMenu(IFormView view, Set<String> extKeys) {
        // The empty default leaves every menu item in place. The set is immutable.
        return Collections.emptySet();
    }
}
