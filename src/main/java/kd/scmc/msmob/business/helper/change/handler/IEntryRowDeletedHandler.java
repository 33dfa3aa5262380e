package kd.scmc.msmob.business.helper.change.handler;

import kd.scmc.msmob.business.helper.change.context.RowDeletedContext;

/**
 * @ClassName : IEntryRowDeletedHandler
 * @Description : 分录行删除后的处理
 * Called after the mobile row is deleted and before the PC row is removed.
 */
@FunctionalInterface
public interface IEntryRowDeletedHandler {

    /**
     * The PC row is still in its entry here, so getDeletedPcRowIndex still points at it.
     */
    void onEntryRowDeleted(RowDeletedContext context);
}
