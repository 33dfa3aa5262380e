package kd.scmc.msmob.business.helper.change.handler;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @ClassName : ManualChangeEntryValueHandler
 * @Description : 使用者手动设置分录值的回调
 */
@FunctionalInterface
public interface ManualChangeEntryValueHandler {

    /**
     * @param pcEntity PC单据数据
     * @param visitedEntryRow 正在访问的分录行
     */
    void setEntityValue(DynamicObject pcEntity, DynamicObject visitedEntryRow);
}
