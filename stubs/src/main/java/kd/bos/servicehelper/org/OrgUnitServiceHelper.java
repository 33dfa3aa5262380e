// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.org;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    /**
     * Whether the org has the given function (e.g. inventory, purchase): one of the function
     * numbers in the org's {@code orgfunctions} ({@code bos_org}, comma separated).
     */
    public static boolean checkOrgFunction(Long orgId, String orgFunction) {
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "orgfunctions", new QFilter("id", "=", orgId).toArray());
        return org != null && org.getString("orgfunctions") != null
                && Arrays.asList(org.getString("orgfunctions").split(",")).contains(orgFunction);
    }
}
