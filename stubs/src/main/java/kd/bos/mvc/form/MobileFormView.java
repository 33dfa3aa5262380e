// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import kd.bos.form.RefreshResultType;

/** The view of a mobile form page. */
public class MobileFormView extends FormView {
    /** Ends a pull-to-refresh with this message, shown for this many milliseconds. */
    public void setRefreshResult(String message, int milliseconds, RefreshResultType type) {
        throw new UnsupportedOperationException("MobileFormView.setRefreshResult");
    }
}
