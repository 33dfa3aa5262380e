// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.botp;

import java.util.Map;

import kd.bos.entity.botp.runtime.BFRowLinkDownNode;

/** Follows conversion links from bills to the bills made from them. */
public class BFTrackerServiceHelper {

    /** The downstream link nodes of each given bill, keyed by bill id. */
    public static Map<Long, BFRowLinkDownNode> loadBillLinkDownNodes(String entityName, Long[] billIds,
            boolean flag) {
        throw new UnsupportedOperationException("BFTrackerServiceHelper.loadBillLinkDownNodes");
    }
}
