// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.flex;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.entity.MainEntityType;

/**
 * The whole data of a flex (auxiliary property) field: the flex entity type and its data entity.
 */
public class FlexEntireData {
    private MainEntityType flexType;
    private DynamicObject flexData;

    public FlexEntireData() {
    }

    public void setFlexData(MainEntityType flexType, DynamicObject flexData) {
        this.flexType = flexType;
        this.flexData = flexData;
    }

    public MainEntityType getFlexType() {
        return flexType;
    }

    public DynamicObject getFlexData() {
        return flexData;
    }

    /**
     * The flex values by property name, in the type's order, leaving out the primary key and the
     * field {@code value} (where the stand-in keeps the stored JSON of the values); a base data
     * value is given by its primary key. Empty when no data was set.
     */
    public Map<String, Object> getFlexValue() {
        Map<String, Object> values = new LinkedHashMap<>();
        if (flexType == null || flexData == null) {
            return values;
        }
        ISimpleProperty primaryKey = flexType.getPrimaryKey();
        for (IDataEntityProperty property : flexType.getProperties().values()) {
            if (primaryKey != null && property.getName().equals(primaryKey.getName()) || "value".equals(property.getName())) {
                continue;
            }
            Object value = property.getValue(flexData);
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            values.put(property.getName(), value);
        }
        return values;
    }
}
