// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mvc.operate.OperationEngine;

/** Runs an entity's operation (save, submit, delete, ...) with its plug-ins and validators (see OperationEngine). */
public class OperationServiceHelper {

    /** Runs the operation on the stored objects with the given primary keys. */
    public static OperationResult executeOperate(String operationKey, String entityName, Object[] pks,
            OperateOption option) {
        return OperationEngine.execute(entityName, operationKey, pks, option);
    }

    /** Runs the operation on the given objects. */
    public static OperationResult executeOperate(String operationKey, String entityName, DynamicObject[] dataEntities,
            OperateOption option) {
        return OperationEngine.execute(entityName, operationKey, dataEntities, option);
    }
}
