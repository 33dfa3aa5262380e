// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.ext.scmc.balance;

import kd.bos.entity.EntityMetadataCache;

public class BalanceFlagHandle {

    /** Whether inventory balances are kept in the new balance table: when the host knows that table's entity. */
    public static boolean isNewBalanceTb() {
        return EntityMetadataCache.exists("im_inv_realbalance");
    }
}
