/*
 * Holds a list query's search settings, filter conditions, per-field sort order and permission
 * flag. All fields start non-null but empty, and callers change the returned list and map in
 * place.
 */
package kd.scmc.msmob.common.consts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * @description：过滤排序相关数据记录模型
 */
public class FilterConstructor {
    private SearchConstructor search;
    private List<FilterCondition> filters;
    private Map<String, BillSortType> sort;


    /**
     * Starts as true, so loads check permissions unless a caller turns this off.
     */
    private boolean loadWithPermission = true;


    public boolean isLoadWithPermission(){
        return this.loadWithPermission;
    }

    public void setLoadWithPermission(boolean loadWithPermission){
        this.loadWithPermission = loadWithPermission;
    }



    /**
     * Creates an empty search, filter list and sort map, so getters return usable objects before
     * any setter runs. A setter given null replaces them with null.
     */
    public FilterConstructor(){
        search = new SearchConstructor();
        filters = new ArrayList<>(2);
        sort = new HashMap<>(2);
    }

    public SearchConstructor getSearch(){
        return search;
    }

    public void setSearch(SearchConstructor search){
        this.search = search;
    }

    public Map<String, BillSortType> getSort(){
        return sort;
    }

    public void setSort(Map<String, BillSortType> sort){
        this.sort = sort;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's filters.
     */
    public List<FilterCondition> getFilters(){
        return filters;
    }

    public void setFilters(List<FilterCondition> filters){
        this.filters = filters;
    }
}
