/*
 * One layer of the visiting context, holding plain values with no checks that name the mobile
 * entity, the entry field and the row currently selected in that field.
 */
package kd.scmc.msmob.mvccore.context;

/**
 * 移动端分录编辑上下文中的一个层数。
 * 包含移动端实体名称，分录字段标识以及分录字段当前所选择的分录的索引。
 * 分录字段标识用于确保不同分录字段的索引有区别。
 */
public class VisitingContextElement {
    private String mobileEntryName;
    /**
     * The field name is kept next to the index so that indexes from different entry fields at the
     * same layer are not confused. Both strings start as null.
     */
    private String entryFieldName;
    /**
     * This is a primitive int, so it is 0 until it is set. An unset index looks the same as the
     * first row, and nothing rejects negative values.
     */
    private int entryIndex;

    public String getMobileEntryName() {
        return mobileEntryName;
    }

    public void setMobileEntryName(String mobileEntryName) {
        this.mobileEntryName = mobileEntryName;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public void setEntryIndex(int entryIndex) {
        this.entryIndex = entryIndex;
    }

    public String getEntryFieldName() {
        return entryFieldName;
    }

    public void setEntryFieldName(String entryFieldName) {
        this.entryFieldName = entryFieldName;
    }
}
