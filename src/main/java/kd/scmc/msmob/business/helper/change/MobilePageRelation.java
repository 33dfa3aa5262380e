/*
 * Two-way index between entry names and their fields, filled through addFieldEntry; both getters
 * return the live maps, so changes made by callers show up here.
 */
package kd.scmc.msmob.business.helper.change;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动端页面关系
 * @ClassName : MobilePageRelation
 */
public class MobilePageRelation {
    /**
     * 字段与分录的路径，key=字段名称KEY，value=分录名称KEY
     */
    private final Map<String, String> fieldEntryMap = new HashMap<>();
    /**
     * 分录字段分组，key = 分录名称KEY，value=字段名称的集合
     */
    private final Map<String, List<String>> entryFieldMap = new HashMap<>();

    /**
     * Adding a field again re-points it in fieldEntryMap but appends a second copy to the entry's
     * list; for example, adding qty twice gives [qty, qty].
     */
    public void addFieldEntry(String fieldName, String entryName) {
        fieldEntryMap.put(fieldName, entryName);
        List<String> fields = entryFieldMap.getOrDefault(entryName, new ArrayList<>());
        fields.add(fieldName);
        entryFieldMap.put(entryName, fields);
    }

    public String getEntryNameByFieldName(String fieldName) {
        return fieldEntryMap.get(fieldName);
    }

    public Map<String, String> getFieldEntryMap() {
        return fieldEntryMap;
    }

    public Map<String, List<String>> getEntryFieldMap() {
        return entryFieldMap;
    }
}
