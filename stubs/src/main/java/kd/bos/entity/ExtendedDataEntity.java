// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A data entity of an operation together with its index in the operation's batch.
 */
public class ExtendedDataEntity {
    private final DynamicObject dataEntity;
    private final int dataEntityIndex;

    public ExtendedDataEntity(DynamicObject dataEntity, int dataEntityIndex) {
        this.dataEntity = dataEntity;
        this.dataEntityIndex = dataEntityIndex;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    /** Primary key of the bill (the data entity's primary key). */
    public Object getBillPkId() {
        return dataEntity.getPkValue();
    }
}
