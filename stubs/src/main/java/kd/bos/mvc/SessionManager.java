// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc;

import kd.bos.form.IPageCache;

/** Reaches the pages of the current session. */
public class SessionManager {
    public SessionManager() {
    }

    /** The page cache of another page of the session, by page id. */
    public IPageCache getPageCache(String pageId) {
        throw new UnsupportedOperationException("SessionManager.getPageCache");
    }
}
