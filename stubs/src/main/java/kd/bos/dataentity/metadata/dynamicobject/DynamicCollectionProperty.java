// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * A property whose value is a collection of rows of one item type (entries, multi-select base data).
 */
public class DynamicCollectionProperty extends DynamicProperty {
    private DynamicObjectType itemType;

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    public void setDynamicCollectionItemPropertyType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }

    @Override
    public Class<?> getPropertyType() {
        return DynamicObjectCollection.class;
    }

    /** A new, empty collection of this property for {@code owner}. */
    protected DynamicObjectCollection newCollection(DynamicObject owner) {
        return new DynamicObjectCollection(itemType, owner);
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        return newCollection(owner);
    }

    @Override
    public Object getValue(Object dataEntity) {
        DynamicObject obj = (DynamicObject) dataEntity;
        Object value = obj.getRawValue(this);
        if (value == null) {
            value = newCollection(obj);
            obj.setRawValue(this, value);
        }
        return value;
    }

    /** Setting a collection copies its rows into this property's collection. */
    @Override
    public void setValue(Object dataEntity, Object value) {
        DynamicObject obj = (DynamicObject) dataEntity;
        DynamicObjectCollection rows = newCollection(obj);
        if (value instanceof Iterable) {
            for (Object row : (Iterable<?>) value) {
                rows.add((DynamicObject) row);
            }
        }
        obj.setRawValue(this, rows);
    }
}
