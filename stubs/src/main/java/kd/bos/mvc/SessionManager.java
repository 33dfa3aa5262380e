// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

/** Reaches the pages of the current session. */
public class SessionManager {
    public SessionManager() {
    }

    /** The page cache of another open page of the session, by page id; null when no such page is open. */
    public IPageCache getPageCache(String pageId) {
        IFormView page = FormEngine.getPage(pageId);
        return page == null ? null : page.getPageCache();
    }
}
