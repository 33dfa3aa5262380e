// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {

    /** Whether the org has the given function (e.g. inventory, purchase). */
    public static boolean checkOrgFunction(Long orgId, String orgFunction) {
        throw new UnsupportedOperationException("OrgUnitServiceHelper.checkOrgFunction");
    }
}
