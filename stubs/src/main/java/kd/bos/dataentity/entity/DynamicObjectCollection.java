// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The rows of an entry (or of a multi-select base data, or of a query), in order. Rows added to a
 * collection that has an owner get the owner as parent.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    private transient DynamicObjectType itemType;
    private transient Object parent;

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(DynamicObjectType itemType, Object parent) {
        this.itemType = itemType;
        this.parent = parent;
    }

    public DynamicObjectCollection(DynamicObjectType itemType, Object parent, Collection<DynamicObject> rows) {
        this(itemType, parent);
        addAll(rows);
    }

    public DynamicObjectType getDynamicObjectType() {
        return itemType;
    }

    public Object getParent() {
        return parent;
    }

    public int getRowCount() {
        return size();
    }

    /** Adds a new row of the item type at the end and returns it. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(itemType);
        add(row);
        return row;
    }

    private DynamicObject adopt(DynamicObject row) {
        if (row != null && parent != null) {
            row.setParent(parent);
        }
        return row;
    }

    @Override
    public boolean add(DynamicObject row) {
        return super.add(adopt(row));
    }

    @Override
    public void add(int index, DynamicObject row) {
        super.add(index, adopt(row));
    }

    @Override
    public boolean addAll(Collection<? extends DynamicObject> rows) {
        for (DynamicObject row : rows) {
            add(row);
        }
        return !rows.isEmpty();
    }

    @Override
    public DynamicObject set(int index, DynamicObject row) {
        return super.set(index, adopt(row));
    }
}
