package kd.scmc.msmob.business.helper.change;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName : VisitingContext
 * @Description : 分录访问上下文
 * The path from the PC bill down to the entry row being visited, ordered outer to inner: each
 * EntryMappingIndex picks one row of a PC entry inside the object the previous one picked. An
 * empty context means the bill itself is visited.
 */
public class VisitingContext {

    /**
     * Initial capacity 2. Levels are only ever appended, so once added a level stays for the life
     * of this context.
     */
    private final List<EntryMappingIndex> entryMappingIndices = new ArrayList<>(2);

    public VisitingContext() {
    }

    /**
     * Adds one level below the ones already added.
     */
    public void addEntryMappingIndex(EntryMappingIndex entryMappingIndex) {
        this.entryMappingIndices.add(entryMappingIndex);
    }

    /**
     * 访问路径，由外到内；never null.
     */
    public List<EntryMappingIndex> getEntryMappingIndices() {
        // Returns the live list, not a copy, so a caller that adds to it changes this context.
        return entryMappingIndices;
    }

    /**
     * 正在访问的PC分录标识: the entry of the innermost level, or null when nothing is visited.
     */
    public String getPcEntryName() {
        if (entryMappingIndices.isEmpty()) {
            return null;
        }
        // The last element is the innermost level, because addEntryMappingIndex appends from outer
        // to inner.
        return entryMappingIndices.get(entryMappingIndices.size() - 1).getPcEntryName();
    }
}
