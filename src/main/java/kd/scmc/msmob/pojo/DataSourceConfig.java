/*
 * Serializable configuration that ties a mobile form key to a PC entity key. It also carries a
 * field mapping to PropertyNode values, a list of entry mappings, search field keys, and a map
 * from mobile entry keys to their field keys. Every field starts null and is set only through its
 * setter. The getters return the stored collections themselves, so changing them changes this
 * config.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 数据源配置
 * </p>
 *
 */
public class DataSourceConfig implements Serializable {

    private String mobFormKey;
    private String pcEntityKey;
    private Map<String, PropertyNode> fieldMapping;
    /**
     * Each element pairs one mobile entry with one PC entry, as described by
     * EntryMappingRelationship.
     */
    private List<EntryMappingRelationship> entryMappingRelationships;
    private List<String> searchFieldKeys;
    /**
     * 手机端分录标识与对应字段集合的映射关系
     */
    private Map<String, List<String>> mobEntryKeyToFieldKeys;

    public String getMobFormKey() {
        return mobFormKey;
    }

    public void setMobFormKey(String mobFormKey) {
        this.mobFormKey = mobFormKey;
    }

    public String getPcEntityKey() {
        return pcEntityKey;
    }

    public void setPcEntityKey(String pcEntityKey) {
        this.pcEntityKey = pcEntityKey;
    }

    public Map<String, PropertyNode> getFieldMapping() {
        return fieldMapping;
    }

    public void setFieldMapping(Map<String, PropertyNode> fieldMapping) {
        this.fieldMapping = fieldMapping;
    }


    public List<String> getSearchFieldKeys() {
        return searchFieldKeys;
    }

    public void setSearchFieldKeys(List<String> searchFieldKeys) {
        this.searchFieldKeys = searchFieldKeys;
    }

    public List<EntryMappingRelationship> getEntryMappingRelationships() {
        return entryMappingRelationships;
    }

    public void setEntryMappingRelationships(List<EntryMappingRelationship> entryMappingRelationships) {
        this.entryMappingRelationships = entryMappingRelationships;
    }

    public Map<String, List<String>> getMobEntryKeyToFieldKeys() {
        return mobEntryKeyToFieldKeys;
    }

    public void setMobEntryKeyToFieldKeys(Map<String, List<String>> mobEntryKeyToFieldKeys) {
        this.mobEntryKeyToFieldKeys = mobEntryKeyToFieldKeys;
    }
}
