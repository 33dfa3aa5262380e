// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.user;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;

public class UserServiceHelper {

    /** The current user's id, from the {@link RequestContext}. */
    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }

    /** The base type of each user, keyed by user id. */
    public static Map<Long, Integer> getUserBaseTypeByIds(List<Long> userIds) {
        throw new UnsupportedOperationException("UserServiceHelper.getUserBaseTypeByIds");
    }
}
