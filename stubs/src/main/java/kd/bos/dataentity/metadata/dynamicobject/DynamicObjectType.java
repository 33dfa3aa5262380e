// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;

/**
 * The type of a {@link DynamicObject}: a name, an optional table (alias), its properties and its
 * primary key. Entry row types have the type that holds the entry as parent.
 */
public class DynamicObjectType implements IDataEntityType {
    private String name;
    private String alias;
    private LocaleString displayName;
    private DynamicObjectType parent;
    private DynamicSimpleProperty primaryKey;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final List<DynamicProperty> ordered = new ArrayList<>();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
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

    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    @Override
    public ISimpleProperty getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The properties in declared order; the index of a property is its place in this list. */
    public List<DynamicProperty> getPropertyList() {
        return ordered;
    }

    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }

    /** Adds a property at the end; a primary-key property becomes the type's key. */
    public void registerProperty(DynamicProperty property) {
        property.setParent(this);
        property.setOrdinal(ordered.size());
        ordered.add(property);
        properties.put(property.getName(), property);
        if (property instanceof DynamicSimpleProperty && ((DynamicSimpleProperty) property).isPrimaryKey()) {
            primaryKey = (DynamicSimpleProperty) property;
        }
        for (DynamicProperty companion : property.getCompanionProperties()) {
            registerProperty(companion);
        }
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }

    /** Finds a property by name in this type only. */
    public IDataEntityProperty findProperty(String name) {
        return properties.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
