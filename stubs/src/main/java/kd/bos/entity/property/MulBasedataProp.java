// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;

/**
 * A multi-select base-data field. Its value is a collection of rows, each holding "fbasedataid" (the
 * base data) and "fbasedataid_id"; the rows live in a child table (the alias of the row type) with
 * the columns fpkid, fid and fbasedataid. Setting rows, base-data objects or ids are all accepted.
 */
public class MulBasedataProp extends DynamicCollectionProperty implements IBasedataField {
    public static final String BASEDATA_ID = "fbasedataid";

    private String baseEntityId;

    @Override
    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** Sets the referenced entity and builds the row type stored in {@code table}. */
    public void setBaseEntityId(String baseEntityId, String table) {
        this.baseEntityId = baseEntityId;
        EntryType rowType = new EntryType(getName());
        rowType.setAlias(table);
        rowType.setParentKeyAlias("fid");
        BigIntProp pk = new BigIntProp();
        pk.setName("pkid");
        pk.setAlias("fpkid");
        pk.setPrimaryKey(true);
        pk.setSysField(true);
        rowType.registerProperty(pk);
        BasedataProp ref = new BasedataProp();
        ref.setName(BASEDATA_ID);
        ref.setAlias(BASEDATA_ID);
        ref.setBaseEntityId(baseEntityId);
        rowType.registerProperty(ref);
        setDynamicCollectionItemPropertyType(rowType);
    }

    @Override
    public IDataEntityType getComplexType() {
        return EntityMetadataCache.getRefEntityType(baseEntityId);
    }

    @Override
    protected DynamicObjectCollection newCollection(DynamicObject owner) {
        return new MulBasedataDynamicObjectCollection(getDynamicCollectionItemPropertyType(), owner);
    }

    @Override
    public void setValue(Object dataEntity, Object value) {
        DynamicObject obj = (DynamicObject) dataEntity;
        DynamicObjectCollection rows = newCollection(obj);
        Collection<?> items;
        if (value == null) {
            items = Collections.emptyList();
        } else if (value instanceof Object[]) {
            items = Arrays.asList((Object[]) value);
        } else if (value instanceof Collection) {
            items = (Collection<?>) value;
        } else {
            items = Collections.singletonList(value);
        }
        DynamicObjectType rowType = getDynamicCollectionItemPropertyType();
        for (Object item : items) {
            DynamicObject row = new DynamicObject(rowType);
            if (item instanceof DynamicObject && ((DynamicObject) item).containsProperty(BASEDATA_ID)) {
                DynamicObject given = (DynamicObject) item;
                row.set("pkid", given.containsProperty("pkid") ? given.get("pkid") : null);
                Object ref = given.getRawValue(given.getDynamicObjectType().getProperty(BASEDATA_ID));
                row.set(BASEDATA_ID, ref != null ? ref : given.get(BASEDATA_ID + "_id"));
            } else {
                row.set(BASEDATA_ID, item);
            }
            rows.add(row);
        }
        obj.setRawValue(this, rows);
    }
}
