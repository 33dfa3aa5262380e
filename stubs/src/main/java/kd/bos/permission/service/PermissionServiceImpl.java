// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.permission.service;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Data permission of the stand-in: a user may view the rows of an entity whose main org
 * ({@code mainOrg} of its metadata) is one of the user's permitted orgs; entities without a main
 * org, and users with all-org permission, are not limited. Registered in the host registry.
 */
public class PermissionServiceImpl implements PermissionService {

    @Override
    public QFilter getViewPermFilter(Long userId, String appId, String entityName) {
        String mainOrg = EntityMetadataCache.getDataEntityType(entityName).getMainOrg();
        if (mainOrg == null || mainOrg.isEmpty()) {
            return null;
        }
        HasPermOrgResult orgs = PermissionServiceHelper.getUserHasPermOrgs(userId);
        return orgs.hasAllOrgPerm() ? null : new QFilter(mainOrg, "in", orgs.getHasPermOrgs());
    }
}
