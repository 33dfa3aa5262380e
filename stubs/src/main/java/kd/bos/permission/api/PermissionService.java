// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.permission.api;

import kd.bos.orm.query.QFilter;

public interface PermissionService {

    /** The filter limiting the entity's data to what the user may view in the app (null when no limit). */
    QFilter getViewPermFilter(Long userId, String appId, String entityName);
}
