// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * What the host knows about an object besides its values: whether it was read from the database,
 * which properties were changed by business code since, and whether rows were removed from it.
 */
public class DataEntityState implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean fromDatabase;
    private boolean removedItems;
    private final transient Set<IDataEntityProperty> bizChanged = new LinkedHashSet<>();
    private transient DynamicObject owner;

    public DataEntityState() {
    }

    DataEntityState(DynamicObject owner) {
        this.owner = owner;
    }

    public boolean getFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }

    public boolean isBizChanged() {
        return !bizChanged.isEmpty();
    }

    /**
     * {@code true} marks every property as changed, {@code false} forgets the changes.
     */
    public void setBizChanged(boolean changed) {
        bizChanged.clear();
        if (changed && owner != null) {
            bizChanged.addAll(owner.getDynamicObjectType().getPropertyList());
        }
    }

    public List<IDataEntityProperty> getBizChangedProperties() {
        return new ArrayList<>(bizChanged);
    }

    void markChanged(IDataEntityProperty property) {
        bizChanged.add(property);
    }

    /** Marks or unmarks one property as changed by business code. */
    public void setBizChanged(IDataEntityProperty property, boolean changed) {
        if (changed) {
            bizChanged.add(property);
        } else {
            bizChanged.remove(property);
        }
    }

    public boolean isRemovedItems() {
        return removedItems;
    }

    public void setRemovedItems(boolean removedItems) {
        this.removedItems = removedItems;
    }
}
