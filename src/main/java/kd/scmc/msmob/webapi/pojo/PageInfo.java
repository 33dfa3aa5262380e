package kd.scmc.msmob.webapi.pojo;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 分页信息: one page of items with the total count. A page number of -1 means the page is not
 * addressed by number (e.g. chat history, paged by time stamp).
 */
@ApiModel
public class PageInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set. An empty page should be an empty list so clients can iterate it.
     */
    @ApiParam(value = "当前页数据")
    private List<T> items;
    /**
     * Counts every matching item, not items.size().
     */
    @ApiParam(value = "总条数")
    private int total;
    /**
     * -1 when paging is by time stamp. pageSize still gives the number of items asked for.
     */
    @ApiParam(value = "当前页码")
    private int pageNum;
    @ApiParam(value = "页大小")
    private int pageSize;

    public PageInfo() {
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "items=" + items +
                ", total=" + total +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
