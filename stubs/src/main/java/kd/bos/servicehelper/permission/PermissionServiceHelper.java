// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Permissions. A user's permitted orgs are the rows of {@code perm_userorg} (user, org, allorg):
 * the orgs of the user's rows, or every stored org ({@code bos_org}) when one of them has
 * {@code allorg} ticked.
 */
public class PermissionServiceHelper {

    /**
     * 1 when the user was granted the permission item on the entity in the org (a row of
     * {@code perm_userpermitem} with that org), else 0.
     */
    public static int checkPermission(Long userId, Long orgId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        // This stub ignores orgViewType and appId, whereas the platform's check takes both into
        // account.
        QFilter granted = new QFilter("user", "=", userId).and("org", "=", orgId).and("entity", "=", entityNum)
                .and("permitem", "=", permItemId);
        return QueryServiceHelper.exists("perm_userpermitem", granted.toArray()) ? 1 : 0;
    }

    /** The orgs in which the user has permission. */
    public static HasPermOrgResult getUserHasPermOrgs(long userId) {
        List<DynamicObject> grants = QueryServiceHelper.query("perm_userorg", "org,allorg",
                new QFilter("user", "=", userId).toArray());
        boolean all = false;
        Set<Long> orgs = new LinkedHashSet<>();
        for (DynamicObject grant : grants) {
            all |= grant.getBoolean("allorg");
            if (grant.getLong("org") != 0L) {
                orgs.add(grant.getLong("org"));
            }
        }
        if (all) {
            orgs.clear();
            for (DynamicObject org : QueryServiceHelper.query("bos_org", "id", null, "number", -1)) {
                orgs.add(org.getLong("id"));
            }
        }
        return new PermOrgs(all, new ArrayList<>(orgs));
    }

    /** As {@link #getUserHasPermOrgs(long)}; the flag makes no difference in the stand-in. */
    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean flag) {
        return getUserHasPermOrgs(userId);
    }

    /**
     * Whether the user was granted the permission item on the entity: a row of
     * {@code perm_userpermitem} (user, entity, permitem). The entity names its app.
     */
    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        return QueryServiceHelper.exists("perm_userpermitem", new QFilter("user", "=", userId)
                .and("entity", "=", entityNum).and("permitem", "=", permItemId).toArray());
    }

    /** The orgs of a user; with all-org permission it lists every stored org. */
    private static final class PermOrgs implements HasPermOrgResult {
        private final boolean all;
        private final List<Long> orgs;

        PermOrgs(boolean all, List<Long> orgs) {
            this.all = all;
            this.orgs = Collections.unmodifiableList(orgs);
        }

        @Override
        public boolean hasAllOrgPerm() {
            return all;
        }

        @Override
        public List<Long> getHasPermOrgs() {
            return orgs;
        }
    }
}
