// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.list;

import kd.bos.entity.datamodel.IListModel;
import kd.bos.form.IFormView;

/** The view of a list form. */
public interface IListView extends IFormView {
    IListModel getListModel();

    /** The rows the user selected. */
    ListSelectedRowCollection getSelectedRows();
}
