// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.operate;

import kd.bos.form.IFormView;

/**
 * Network locks that keep two users from running the same operation on the same data.
 */
public class MutexHelper {
    /** Takes the lock of (entity, data, operation) for the page; false with a message when taken. */
    public static boolean require(IFormView view, String entityKey, Object pkId, String operateKey, boolean isStrict,
            StringBuilder errMsg) {
        throw new UnsupportedOperationException("MutexHelper.require");
    }

    /** Takes the lock of (entity, data, operation); false with a message when taken. */
    public static boolean require(String entityKey, Object pkId, String operateKey, boolean isStrict,
            StringBuilder errMsg) {
        throw new UnsupportedOperationException("MutexHelper.require");
    }

    public static void release(String entityKey, String operateKey, String pkId) {
        throw new UnsupportedOperationException("MutexHelper.release");
    }

    /** The group an operation's lock belongs to. */
    public static String getMutexGroupId(String entityKey, String operateKey) {
        throw new UnsupportedOperationException("MutexHelper.getMutexGroupId");
    }
}
