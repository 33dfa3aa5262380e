package kd.scmc.msmob.business.helper.change.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.business.helper.change.VisitingContext;

/**
 * @ClassName : RowDeletedContext
 * @Description : 分录行删除上下文
 * The mobile row is already deleted; the PC row is still in its entry when handlers and
 * extensions receive this context, and is removed after them.
 */
public class RowDeletedContext extends DataChangedContext {

    /**
     * Key of the PC entry that holds the deleted row.
     */
    private final String pcEntryKey;

    /**
     * 被删除的PC分录行
     */
    private final DynamicObject deletedEntry;

    /**
     * 被删除的PC分录行下标
     */
    private final int deletedPcRowIndex;

    /**
     * Every field is final, so the deleted row and its index stay fixed for every handler and
     * extension.
     */
    public RowDeletedContext(DynamicObject pcEntity, String pcEntryKey, DynamicObject deletedEntry, int deletedPcRowIndex,
            VisitingContext visitingContext) {
        super(pcEntity, visitingContext);
        this.pcEntryKey = pcEntryKey;
        this.deletedEntry = deletedEntry;
        this.deletedPcRowIndex = deletedPcRowIndex;
    }

    public String getPcEntryKey() {
        return pcEntryKey;
    }

    public DynamicObject getDeletedEntry() {
        return deletedEntry;
    }

    /**
     * The position while the row is still in its entry, because removal happens only after
     * handlers and extensions.
     */
    public int getDeletedPcRowIndex() {
        return deletedPcRowIndex;
    }
}
