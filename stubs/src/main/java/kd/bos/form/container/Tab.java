// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.container;

import java.util.List;
import java.util.Map;

public class Tab extends Container {
    /** Inserts controls (client descriptions built from metadata) at this index. */
    public void insertControls(int index, List<Map<String, Object>> controls) {
        throw new UnsupportedOperationException("Tab.insertControls");
    }
}
