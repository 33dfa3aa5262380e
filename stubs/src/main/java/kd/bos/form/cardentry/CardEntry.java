// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.PullRefreshListener;

/**
 * A mobile entry shown as cards, one card per row. What is set per row (child visibility,
 * custom properties) is kept here.
 */
public class CardEntry extends EntryGrid {
    private final List<PullRefreshListener> pullRefreshListeners = new ArrayList<>();
    /** row -> child key -> visible */
    private final Map<Integer, Map<String, Boolean>> childVisible = new HashMap<>();
    /** row -> key -> properties */
    private final Map<Integer, Map<String, Map<String, Object>>> customProperties = new HashMap<>();
    private Integer pageRow;

    /** Host spelling "listeners". */
    public void addPullRefreshlisteners(PullRefreshListener listener) {
        pullRefreshListeners.add(listener);
    }

    public List<PullRefreshListener> getPullRefreshListeners() {
        return pullRefreshListeners;
    }

    /** The number of rows on one page, from the entry's metadata. */
    public int getPageRow() {
        if (pageRow == null) {
            throw new UnsupportedOperationException("CardEntry.getPageRow");
        }
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    /** Shows or hides these child controls on one card. */
    public void setChildVisible(boolean visible, int row, String... keys) {
        Map<String, Boolean> rowMap = childVisible.computeIfAbsent(row, r -> new LinkedHashMap<>());
        for (String key : keys) {
            rowMap.put(key, visible);
        }
    }

    /** What setChildVisible set for this row and child; null when nothing was set. */
    public Boolean getChildVisible(int row, String key) {
        Map<String, Boolean> rowMap = childVisible.get(row);
        return rowMap == null ? null : rowMap.get(key);
    }

    /** Sets client properties (e.g. colours) of a control on one card, merged into what was set before. */
    public void setCustomProperties(String key, int row, Map<String, Object> props) {
        customProperties.computeIfAbsent(row, r -> new LinkedHashMap<>())
                .computeIfAbsent(key, k -> new LinkedHashMap<>()).putAll(props);
    }

    /** What setCustomProperties set for this row and key; null when nothing was set. */
    public Map<String, Object> getCustomProperties(String key, int row) {
        Map<String, Map<String, Object>> rowMap = customProperties.get(row);
        return rowMap == null ? null : rowMap.get(key);
    }

    /** The client builds the cards of these rows anew (another page shown): what was set per row is gone. */
    public void resetRows(int fromRow, int toRow) {
        for (int row = fromRow; row < toRow; row++) {
            customProperties.remove(row);
            childVisible.remove(row);
        }
    }

    /** Every control inside the card template, at any depth. */
    public List<Control> getControls() {
        List<Control> controls = new ArrayList<>();
        collect(this, controls);
        return controls;
    }

    private static void collect(Container container, List<Control> controls) {
        for (Control item : container.getItems()) {
            controls.add(item);
            if (item instanceof Container) {
                collect((Container) item, controls);
            }
        }
    }
}
