// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.portal.util;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;

public class ImageUtil {

    /**
     * The address of the current user's picture: the path stored in the user's {@code avatar}
     * ({@code bos_user}), after the host's address when {@code flag} is true; null when the user
     * has no picture.
     */
    public static String getCurrentUserAvatarPath(boolean flag) {
        DynamicObject user = QueryServiceHelper.queryOne("bos_user", "avatar",
                new QFilter("id", "=", RequestContext.get().getCurrUserId()).toArray());
        String path = user == null ? null : user.getString("avatar");
        if (path == null || path.isEmpty()) {
            return null;
        }
        return flag ? UrlService.getDomainContextUrl() + (path.startsWith("/") ? "" : "/") + path : path;
    }
}
