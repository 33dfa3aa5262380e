// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.permission.api;

import java.util.List;

/** The orgs a user has permission in. */
public interface HasPermOrgResult {

    /** True when the user has permission in every org (then {@link #getHasPermOrgs()} need not list them). */
    boolean hasAllOrgPerm();

    List<Long> getHasPermOrgs();
}
