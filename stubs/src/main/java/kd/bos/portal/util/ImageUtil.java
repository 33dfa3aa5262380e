// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.portal.util;

public class ImageUtil {

    /** The url of the current user's picture. */
    public static String getCurrentUserAvatarPath(boolean flag) {
        throw new UnsupportedOperationException("ImageUtil.getCurrentUserAvatarPath");
    }
}
