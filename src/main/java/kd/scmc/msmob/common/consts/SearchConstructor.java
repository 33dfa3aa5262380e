package kd.scmc.msmob.common.consts;

import java.util.List;

/**
 * @description：搜索相关数据记录模型
 * The search text is matched against the given PC field keys; an empty instance (no text)
 * adds no search condition.
 */
public class SearchConstructor {

    /**
     * Null or empty text adds no search condition, whatever fields are given.
     */
    private String searchText;//搜索文本

    /**
     * The PC field keys the text is matched against; null until set.
     */
    private List<String> fields;//搜索字段

    public SearchConstructor() {
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "SearchConstructor{searchText=" + searchText + ", fields=" + fields + '}';
    }
}
