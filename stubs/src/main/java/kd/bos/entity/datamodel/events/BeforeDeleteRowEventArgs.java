// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntryProp;

/**
 * Fired before entry rows are deleted; a listener may cancel the deletion.
 */
public class BeforeDeleteRowEventArgs {
    private final EntryProp entryProp;
    private final int[] rowIndexs;
    private boolean cancel;

    public BeforeDeleteRowEventArgs(EntryProp entryProp, int[] rowIndexs) {
        this.entryProp = entryProp;
        this.rowIndexs = rowIndexs;
    }

    public EntryProp getEntryProp() {
        return entryProp;
    }

    public int[] getRowIndexs() {
        return rowIndexs;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
