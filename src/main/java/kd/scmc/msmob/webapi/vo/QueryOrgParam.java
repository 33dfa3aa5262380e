/*
 * Paging and search input for querying organizations. The page number, page size and search text
 * pass to the organization range lookup.
 */
package kd.scmc.msmob.webapi.vo;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class QueryOrgParam implements Serializable {
    /**
     * Boxed fields stay null until a setter runs, so an unset page number or size comes back null.
     * Unboxing that null into an int throws a NullPointerException.
     */
    @ApiParam(value = "当前页码",required= true,example = "1")
    private Integer pageNum;
    @ApiParam(value = "页大小",example = "10")
    private Integer pageSize;
    @ApiParam(value = "搜索文本",example = "测试组织",required=false)
    private String searchText;

    public Integer getPageNum() {
        return pageNum;
    }

    /**
     * Takes a primitive, so a caller cannot set the field back to null through this setter.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public String toString() {
        return "QueryOrgParam{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", searchText='" + searchText + '\'' +
                '}';
    }
}
