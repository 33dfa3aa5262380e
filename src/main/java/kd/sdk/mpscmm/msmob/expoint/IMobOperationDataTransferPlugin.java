package kd.sdk.mpscmm.msmob.expoint;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;

/**
 * 移动端操作数据传递扩展插件
 * Extension point name: this interface's full class name. The mobile page hands the PC bill it
 * edits to the operation (beforeDoOperation, form side), and the operation gets the PC bill to
 * operate on (executeWithEntity, server side). An implementation overrides the side it changes.
 */
public interface IMobOperationDataTransferPlugin {

    /**
     * 表单端：操作执行前，将PC单据数据传给操作. By default nothing is passed.
     * @param plugIn 移动端表单插件
     * @param args 操作前事件参数
     */
    default void beforeDoOperation(AbstractMobBillPlugIn plugIn, BeforeDoOperationEventArgs args) {
    }

    /**
     * 服务端：获取需要执行操作的PC单据数据
     * @param operationKey 操作标识
     * @param pcEntityKey PC单据标识
     * @param mobDataEntity 移动端单据数据
     * @return PC单据数据; null when this plugin does not supply one
     */
    default DynamicObject executeWithEntity(String operationKey, String pcEntityKey, DynamicObject mobDataEntity) {
        // Ignores all three arguments. An implementation that overrides only beforeDoOperation
        // therefore supplies no PC bill here.
        return null;
    }
}
