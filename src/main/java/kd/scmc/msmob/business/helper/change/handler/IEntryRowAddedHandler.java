package kd.scmc.msmob.business.helper.change.handler;

import kd.scmc.msmob.business.helper.change.context.RowAddedContext;

/**
 * @ClassName : IEntryRowAddedHandler
 * @Description : 分录行新增后的处理
 * Called after the PC row is added and before the extensions run.
 */
@FunctionalInterface
public interface IEntryRowAddedHandler {

    /**
     * Runs before the extensions, so they see whatever this handler sets on the new row.
     */
    void onEntryRowAdded(RowAddedContext context);
}
