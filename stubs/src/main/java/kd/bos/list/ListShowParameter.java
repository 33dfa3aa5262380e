// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/** The show parameter of a list form (also of an F7 list). */
public class ListShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
