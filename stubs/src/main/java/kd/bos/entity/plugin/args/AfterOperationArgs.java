// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * afterExecuteOperationTransaction argument: the data entities the operation ran on.
 */
public class AfterOperationArgs {
    private final DynamicObject[] dataEntities;

    public AfterOperationArgs(DynamicObject[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }
}
