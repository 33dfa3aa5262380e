// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Users: the rows of {@code bos_user} (number, name, basetype, avatar). */
public class UserServiceHelper {

    /** The current user's id, from the {@link RequestContext}. */
    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }

    /**
     * The base type of each stored user among the ids (100 employee, 200 business partner,
     * 300 both), keyed by user id; users that are not stored are left out.
     */
    public static Map<Long, Integer> getUserBaseTypeByIds(List<Long> userIds) {
        Map<Long, Integer> types = new HashMap<>();
        for (DynamicObject user : QueryServiceHelper.query("bos_user", "id,basetype",
                new QFilter("id", "in", userIds).toArray())) {
            types.put(user.getLong("id"), user.getInt("basetype"));
        }
        return types;
    }
}
