// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.ISimpleProperty;

/**
 * A property holding a plain value.
 */
public class DynamicSimpleProperty extends DynamicProperty implements ISimpleProperty {
    private boolean primaryKey;

    public DynamicSimpleProperty() {
    }

    public DynamicSimpleProperty(String name, String alias, boolean primaryKey) {
        setName(name);
        setAlias(alias);
        this.primaryKey = primaryKey;
    }

    @Override
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }
}
