package kd.scmc.msmob.business.helper.change.handler;

import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;

/**
 * @ClassName : IPropertyChangedHandler
 * @Description : 移动端字段值改变后的处理
 * Called after the change is written into the cached PC bill and before the extensions run; it
 * may change the PC data in the context.
 */
@FunctionalInterface
public interface IPropertyChangedHandler {

    /**
     * Changes made here to the PC data are visible to every extension that runs afterwards.
     */
    void onPropertyChanged(PropertyChangedContext context);
}
