// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {

    /** 1 when the user has the permission item on the entity in the org, else 0. */
    public static int checkPermission(Long userId, Long orgId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        throw new UnsupportedOperationException("PermissionServiceHelper.checkPermission");
    }

    /** The orgs in which the user has any permission. */
    public static HasPermOrgResult getUserHasPermOrgs(long userId) {
        throw new UnsupportedOperationException("PermissionServiceHelper.getUserHasPermOrgs");
    }

    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean flag) {
        throw new UnsupportedOperationException("PermissionServiceHelper.getUserHasPermOrgs");
    }

    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        throw new UnsupportedOperationException("PermissionServiceHelper.hasSpecificPerm");
    }
}
