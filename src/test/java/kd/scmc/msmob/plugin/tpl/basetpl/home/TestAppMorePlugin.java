package kd.scmc.msmob.plugin.tpl.basetpl.home;

import java.util.Collections;
import java.util.Map;

import kd.scmc.msmob.business.helper.PermissionHelper;

/** Another app's "more" page: without the org among the user's orgs it tells so at the top. */
public class TestAppMorePlugin extends AbstractMobMoreViewTplPlugin {

    @Override
    public void initEntityPermItem() {
    }

    @Override
    public Map<String, Boolean> checkPermission(Long orgId) {
        // The tip appears on every failed check, and "view" is the map's only key.
        boolean permitted = PermissionHelper.getUserAllHasPermOrgs().contains(orgId);
        if (!permitted) {
            getView().showTipNotification("您当前没有此菜单权限，请联系管理员授权");
        }
        return Collections.singletonMap("view", permitted);
    }
}
