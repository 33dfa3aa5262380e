// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;

/**
 * Network locks that keep two users from running the same operation on the same data. The
 * stand-in keeps them in memory, one lock per (entity, lock group, data id), held by a user and
 * page; each operation is its own lock group.
 */
public class MutexHelper {
    private static final Map<String, Map<String, String>> LOCKS = new ConcurrentHashMap<>();

    private static String lockKey(String entityKey, String groupId, Object pkId) {
        return entityKey + "|" + groupId + "|" + pkId;
    }

    /** Takes the lock of (entity, data, operation) for the page; false with a message when taken. */
    public static boolean require(IFormView view, String entityKey, Object pkId, String operateKey, boolean isStrict,
            StringBuilder errMsg) {
        return take(view == null ? null : view.getPageId(), entityKey, pkId, operateKey, isStrict, errMsg);
    }

    /** Takes the lock of (entity, data, operation); false with a message when taken. */
    public static boolean require(String entityKey, Object pkId, String operateKey, boolean isStrict,
            StringBuilder errMsg) {
        return take(null, entityKey, pkId, operateKey, isStrict, errMsg);
    }

    /**
     * Refused when another user holds the lock, or (strict) when another page holds it; the holder
     * keeps it otherwise.
     */
    private static synchronized boolean take(String pageId, String entityKey, Object pkId, String operateKey,
            boolean isStrict, StringBuilder errMsg) {
        String user = String.valueOf(RequestContext.get() == null ? 0L : RequestContext.get().getCurrUserId());
        String key = lockKey(entityKey, getMutexGroupId(entityKey, operateKey), pkId);
        Map<String, String> holder = LOCKS.get(key);
        if (holder != null) {
            boolean otherUser = !user.equals(holder.get("userid"));
            boolean otherPage = pageId == null ? holder.get("pageid") != null : !pageId.equals(holder.get("pageid"));
            if (otherUser || isStrict && otherPage) {
                if (errMsg != null) {
                    errMsg.append("The data ").append(pkId).append(" of ").append(entityKey)
                            .append(" is locked for ").append(operateKey).append(" by user ").append(holder.get("userid"));
                }
                return false;
            }
        }
        Map<String, String> lock = new HashMap<>();
        lock.put("userid", user);
        lock.put("pageid", pageId);
        LOCKS.put(key, lock);
        return true;
    }

    public static void release(String entityKey, String operateKey, String pkId) {
        LOCKS.remove(lockKey(entityKey, getMutexGroupId(entityKey, operateKey), pkId));
    }

    /** The group an operation's lock belongs to: in the stand-in, the operation itself. */
    public static String getMutexGroupId(String entityKey, String operateKey) {
        return operateKey;
    }

    /** Who holds a lock ({@code userid}, {@code pageid}), or null when it is free. */
    public static Map<String, String> getLockInfo(String entityKey, String groupId, String pkId) {
        Map<String, String> lock = LOCKS.get(lockKey(entityKey, groupId, pkId));
        return lock == null ? null : new HashMap<>(lock);
    }
}
