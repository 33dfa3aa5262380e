package kd.scmc.msmob.service.mservice.mobdata;

import java.io.Serializable;

/**
 * 分页请求
 * The page index starts at 0; the first row of a page is pageIndex * pageSize.
 */
public class PageRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int pageIndex;//页码，从0开始

    private final int pageSize;//每页条数

    /**
     * No bounds are checked, so a negative index or a zero size is stored as given. For example,
     * pageIndex 2 and pageSize 20 start at row 40.
     */
    public PageRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        return "PageRequest{pageIndex=" + pageIndex + ", pageSize=" + pageSize + '}';
    }
}
