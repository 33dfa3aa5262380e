// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.RefreshResultType;

/** The view of a mobile form page; what it shows is kept as on FormView. */
public class MobileFormView extends FormView {
    private final List<Object[]> refreshResults = new ArrayList<>();

    /** Ends a pull-to-refresh with this message, shown for this many milliseconds. */
    public void setRefreshResult(String message, int milliseconds, RefreshResultType type) {
        // Only recorded here; the platform sends it to the mobile client.
        refreshResults.add(new Object[]{message, milliseconds, type});
    }

    /** What setRefreshResult was given, each {message, milliseconds, type}. */
    public List<Object[]> getRefreshResults() {
        return new ArrayList<>(refreshResults);
    }
}
