/*
 * Fixed pair of a PC entry name and the index of the row being visited in that entry. The view
 * constructor gets the index from EntityCacheHelper, and the other constructor takes it directly.
 * DataSourceHelper.setMainValue looks these up by PC entry name.
 */
package kd.scmc.msmob.business.helper.change;

import kd.bos.form.IFormView;
import kd.scmc.msmob.business.helper.EntityCacheHelper;

public class EntryMappingIndex {
    /**
     * PC实体分录
     */
    private final String pcEntryName;

    /**
     * 正在访问的分录行索引
     */
    private final int entryIndex;

    public EntryMappingIndex(String pcEntryName, IFormView view) {
        this.pcEntryName = pcEntryName;
        this.entryIndex = EntityCacheHelper.getVisitingEntryIndex(view);
    }

    public EntryMappingIndex(String pcEntryName, int entryIndex) {
        this.pcEntryName = pcEntryName;
        this.entryIndex = entryIndex;
    }

    public String getPcEntryName() {
        return pcEntryName;
    }

    public int getEntryIndex() {
        return entryIndex;
    }


}
