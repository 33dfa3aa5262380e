/*
 * Reports whether inventory-query field mapping is configured; returns false for every input.
 */
package kd.scmc.msmob.business.helper;

public class InvQueryFieldMapConfigHelper {

    public boolean checkInvQueryFieldMapConfig(String mobFormKey, String invQueryOpType) {
        return false;
    }

}
