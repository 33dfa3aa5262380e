// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.list.plugin;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.ListSelectedRowCollection;

/**
 * The base of list plug-ins; the view is an IListView.
 */
public class AbstractListPlugin extends AbstractFormPlugin {
    /** Called before the list loads its rows. */
    public void setFilter(SetFilterEvent e) {
    }

    /** The rows selected in the list. */
    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }
}
