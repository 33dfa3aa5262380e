// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The apps known to the host: the rows of {@code bos_bizapp} (id, number, name, orgfunc).
 */
public class AppMetadataCache {

    private AppMetadataCache() {
    }

    /** The app of the given id, or null when there is none. */
    public static AppInfo getAppInfo(String appId) {
        DynamicObject app = appId == null ? null : BusinessDataServiceHelper.loadSingle(appId, "bos_bizapp");
        if (app == null) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.setId(app.getString("id"));
        info.setName(new LocaleString((LocaleString) app.get("name")));
        info.setOrgFunc(app.getString("orgfunc"));
        return info;
    }
}
