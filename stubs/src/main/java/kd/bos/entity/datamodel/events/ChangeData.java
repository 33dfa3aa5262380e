// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * One changed value: the data entity (header or entry row) it belongs to, the row index and the values.
 */
public class ChangeData {
    private final int rowIndex;
    private final DynamicObject dataEntity;
    private final Object oldValue;
    private final Object newValue;

    public ChangeData(int rowIndex, DynamicObject dataEntity, Object oldValue, Object newValue) {
        this.rowIndex = rowIndex;
        this.dataEntity = dataEntity;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /** Index of the changed row in its entry. */
    public int getRowIndex() {
        return rowIndex;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
