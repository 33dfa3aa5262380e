// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Container;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.PagerClickListener;

/**
 * The grid showing an entry of the form's model.
 */
public class EntryGrid extends Container {
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final List<PagerClickListener> pagerClickListeners = new ArrayList<>();

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public List<RowClickEventListener> getRowClickListeners() {
        return rowClickListeners;
    }

    public void addPagerClickListener(PagerClickListener listener) {
        pagerClickListeners.add(listener);
    }

    public List<PagerClickListener> getPagerClickListeners() {
        return pagerClickListeners;
    }

    /** The rows the grid shows, read from the form's model. */
    public EntryData getEntryData() {
        return new EntryData(getView().getModel().getEntryEntity(getKey()).toArray(new DynamicObject[0]));
    }
}
