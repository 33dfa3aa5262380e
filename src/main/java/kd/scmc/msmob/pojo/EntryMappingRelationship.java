/*
 * Serializable record pairing a mobile entry with a PC entry. Each side is given by its entry key
 * and the key of its id field, all held as plain strings set through setters.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;

/**
 * <p>
 * 手机端和 PC 端分录映射关系
 * </p>
 *
 */
public class EntryMappingRelationship implements Serializable {
    private static final long serialVersionUID = -1803069273510731826L;

    private String mobEntryKey;
    private String mobEntryIdKey;

    private String pcEntryKey;
    private String pcEntryIdKey;

    public String getMobEntryKey() {
        return mobEntryKey;
    }

    public void setMobEntryKey(String mobEntryKey) {
        this.mobEntryKey = mobEntryKey;
    }

    public String getMobEntryIdKey() {
        return mobEntryIdKey;
    }

    public void setMobEntryIdKey(String mobEntryIdKey) {
        this.mobEntryIdKey = mobEntryIdKey;
    }

    public String getPcEntryKey() {
        return pcEntryKey;
    }

    public void setPcEntryKey(String pcEntryKey) {
        this.pcEntryKey = pcEntryKey;
    }

    public String getPcEntryIdKey() {
        return pcEntryIdKey;
    }

    public void setPcEntryIdKey(String pcEntryIdKey) {
        this.pcEntryIdKey = pcEntryIdKey;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so unset fields print as 'null'. Example: with
        // only mobEntryKey set to "e1", the output is EntryMappingRelationship{mobEntryKey='e1',
        // mobEntryIdKey='null', pcEntryKey='null', pcEntryIdKey='null'}.
        return "EntryMappingRelationship{" +
                "mobEntryKey='" + mobEntryKey + '\'' +
                ", mobEntryIdKey='" + mobEntryIdKey + '\'' +
                ", pcEntryKey='" + pcEntryKey + '\'' +
                ", pcEntryIdKey='" + pcEntryIdKey + '\'' +
                '}';
    }
}
