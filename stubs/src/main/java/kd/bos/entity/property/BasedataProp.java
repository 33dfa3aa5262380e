// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.RefEntityType;

/**
 * A base-data field. Its column holds the referenced id; its value is the referenced object, read
 * from the database when first asked for. The companion property {@code <name>_id} holds the id.
 * Setting an object, an id or nothing are all accepted.
 */
public class BasedataProp extends DynamicComplexProperty implements IBasedataField {
    /** Reads a referenced object by its id; set by the database layer. */
    public interface ReferenceLoader {
        DynamicObject load(RefEntityType type, Object pk);
    }

    /** The class of the database layer, which sets the loader when it starts. */
    private static final String DATA_STORE = "kd.bos.db.store.DataStore";
    private static volatile ReferenceLoader referenceLoader;

    private String baseEntityId;
    private RefIdProperty refIdProperty;

    public static void setReferenceLoader(ReferenceLoader loader) {
        referenceLoader = loader;
    }

    static DynamicObject loadReference(RefEntityType type, Object pk) {
        if (referenceLoader == null) {
            try {
                Class.forName(DATA_STORE);
            } catch (ClassNotFoundException e) {
                throw new UnsupportedOperationException("BasedataProp: reading " + type.getName() + " needs the database layer");
            }
        }
        return referenceLoader.load(type, pk);
    }

    @Override
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    @Override
    public RefEntityType getComplexType() {
        DynamicObjectType type = super.getComplexType();
        if (type == null) {
            type = EntityMetadataCache.getRefEntityType(baseEntityId);
            setComplexType(type);
        }
        return (RefEntityType) type;
    }

    /** The companion property holding the id, named {@code <name>_id}; created once. */
    public DynamicSimpleProperty getRefIdProp() {
        if (refIdProperty == null) {
            refIdProperty = new RefIdProperty(this);
        }
        return refIdProperty;
    }

    @Override
    public java.util.List<kd.bos.dataentity.metadata.dynamicobject.DynamicProperty> getCompanionProperties() {
        return java.util.Collections.singletonList(getRefIdProp());
    }

    /** True when the referenced entity has text keys (forms, apps) instead of long ids. */
    public boolean isTextKey() {
        return EntityMetadataCache.isTextKey(baseEntityId);
    }

    Object emptyId() {
        return isTextKey() ? "" : Long.valueOf(0L);
    }

    Object normalizeId(Object id) {
        if (id == null) {
            return emptyId();
        }
        if (id instanceof DynamicObject) {
            return normalizeId(((DynamicObject) id).getPkValue());
        }
        if (isTextKey()) {
            return id.toString();
        }
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        String text = id.toString().trim();
        return text.isEmpty() ? emptyId() : Long.valueOf(text);
    }

    /** True for no id: null, an empty text or 0. */
    public static boolean isEmptyId(Object id) {
        return id == null || "".equals(id) || id instanceof Number && ((Number) id).longValue() == 0L;
    }

    @Override
    public Object createDefaultValue(DynamicObject owner) {
        return null;
    }

    @Override
    public Object getValue(Object dataEntity) {
        DynamicObject obj = (DynamicObject) dataEntity;
        Object value = obj.getRawValue(this);
        if (value != null) {
            return value;
        }
        Object id = obj.getRawValue(getRefIdProp());
        if (isEmptyId(id)) {
            return null;
        }
        DynamicObject ref = loadReference(getComplexType(), id);
        if (ref != null) {
            obj.setRawValue(this, ref);
            obj.getDataEntityState().setBizChanged(this, false);
        }
        return ref;
    }

    @Override
    public void setValue(Object dataEntity, Object value) {
        DynamicObject obj = (DynamicObject) dataEntity;
        Object id = normalizeId(value);
        obj.setRawValue(getRefIdProp(), id);
        obj.setRawValue(this, value instanceof DynamicObject && !isEmptyId(id) ? value : null);
    }

    /** The {@code <name>_id} companion: holds the id; setting it drops the loaded object. */
    static class RefIdProperty extends DynamicSimpleProperty {
        private final BasedataProp owner;

        RefIdProperty(BasedataProp owner) {
            this.owner = owner;
            setName(owner.getName() + "_id");
            setDbIgnore(true);
        }

        @Override
        public Class<?> getPropertyType() {
            return owner.isTextKey() ? String.class : Long.class;
        }

        @Override
        public Object createDefaultValue(DynamicObject dataEntity) {
            return owner.emptyId();
        }

        @Override
        public Object getValue(Object dataEntity) {
            Object id = ((DynamicObject) dataEntity).getRawValue(this);
            return id == null ? owner.emptyId() : id;
        }

        @Override
        public void setValue(Object dataEntity, Object value) {
            owner.setValue(dataEntity, value);
        }
    }
}
