// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * A property of a {@link DynamicObjectType}. Its value lives in the object at the property's index.
 * Subclasses convert what is set to the property's value type.
 */
public class DynamicProperty implements IDataEntityProperty {
    private String name;
    private String alias;
    private LocaleString displayName;
    private DynamicObjectType parent;
    private int ordinal = -1;
    private boolean dbIgnore;
    private Object defaultValue;

    public DynamicProperty() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    public int getOrdinal() {
        return ordinal;
    }

    void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    /** True when the property has no column of its own. */
    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Class<?> getPropertyType() {
        return Object.class;
    }

    /** Properties that come with this one and are registered right after it (none by default). */
    public java.util.List<DynamicProperty> getCompanionProperties() {
        return java.util.Collections.emptyList();
    }

    /** The value a new object starts with. */
    public Object createDefaultValue(DynamicObject owner) {
        return defaultValue == null ? null : convert(defaultValue, null);
    }

    /** Turns a value given to {@link #setValue} into the stored value; {@code old} is the stored one. */
    public Object convert(Object value, Object old) {
        return value;
    }

    @Override
    public Object getValue(Object dataEntity) {
        return ((DynamicObject) dataEntity).getRawValue(this);
    }

    @Override
    public void setValue(Object dataEntity, Object value) {
        DynamicObject obj = (DynamicObject) dataEntity;
        obj.setRawValue(this, convert(value, obj.getRawValue(this)));
    }

    @Override
    public String toString() {
        return name;
    }
}
