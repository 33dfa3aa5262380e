package kd.scmc.msmob.service.mservice.mobdata;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 分页响应
 * One page of bills, the total count of matching bills (as reported by the service) and the
 * request that produced the page.
 */
public class PageResult {

    private DynamicObject[] data;//当前页数据

    /**
     * Counts all matching bills, not data.length. With 45 matches and pages of 20, the last page
     * holds 5 rows while count stays 45.
     */
    private int count;//总条数

    private PageRequest pageRequest;//分页请求

    public PageResult() {
    }

    public DynamicObject[] getData() {
        return data;
    }

    public void setData(DynamicObject[] data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PageRequest getPageRequest() {
        return pageRequest;
    }

    public void setPageRequest(PageRequest pageRequest) {
        this.pageRequest = pageRequest;
    }
}
