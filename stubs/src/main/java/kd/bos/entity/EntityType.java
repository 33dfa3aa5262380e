// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IBasedataField;

/**
 * One level of an entity (the header or an entry) as its metadata describes it.
 */
public class EntityType extends DynamicObjectType {
    /** Column that links rows of this level to the level above (null for the header). */
    private String parentKeyAlias;

    public EntityType() {
    }

    public EntityType(String name) {
        super(name);
    }

    public String getParentKeyAlias() {
        return parentKeyAlias;
    }

    public void setParentKeyAlias(String parentKeyAlias) {
        this.parentKeyAlias = parentKeyAlias;
    }

    /** The fields of this level (not the key, row number, entries or id companions). */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (DynamicProperty p : getPropertyList()) {
            if (p instanceof FieldProp && !((FieldProp) p).isPrimaryKey() && !((FieldProp) p).isSysField()
                    || p instanceof IBasedataField) {
                fields.put(p.getName(), p);
            }
        }
        return fields;
    }

    /** The entries directly under this level. */
    public Map<String, EntryType> getEntryTypes() {
        Map<String, EntryType> entries = new LinkedHashMap<>();
        for (DynamicProperty p : getPropertyList()) {
            if (p instanceof EntryProp) {
                entries.put(p.getName(), (EntryType) ((EntryProp) p).getDynamicCollectionItemPropertyType());
            }
        }
        return entries;
    }
}
