// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * The user switched the page of a paged entry; the source is the entry control.
 */
public class PagerClickEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final int currentPageIndex;
    private final int pageRows;

    public PagerClickEvent(Object source, int currentPageIndex, int pageRows) {
        super(source);
        this.currentPageIndex = currentPageIndex;
        this.pageRows = pageRows;
    }

    /** The page switched to, counted from 1. */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /** The number of rows on one page. */
    public int getPageRows() {
        return pageRows;
    }
}
