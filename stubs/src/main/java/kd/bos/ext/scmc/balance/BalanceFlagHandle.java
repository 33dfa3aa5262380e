// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.ext.scmc.balance;

public class BalanceFlagHandle {

    /** Whether inventory balances are kept in the new balance table. */
    public static boolean isNewBalanceTb() {
        throw new UnsupportedOperationException("BalanceFlagHandle.isNewBalanceTb");
    }
}
