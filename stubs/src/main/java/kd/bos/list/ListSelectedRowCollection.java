// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.list;

import java.util.ArrayList;

import kd.bos.entity.datamodel.ListSelectedRow;

/**
 * The rows selected in a list (returned by AbstractListPlugin.getSelectedRows()).
 */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    private static final long serialVersionUID = 1L;

    /** The primary key of each selected row, in order. */
    public Object[] getPrimaryKeyValues() {
        Object[] values = new Object[size()];
        for (int i = 0; i < size(); i++) {
            values[i] = get(i).getPrimaryKeyValue();
        }
        return values;
    }
}
