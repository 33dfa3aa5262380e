// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.container;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

/** A tab control: its items are its tab pages. */
public class Tab extends Container {
    /**
     * Inserts tab pages (client descriptions built from metadata: key and title "name") at this
     * index; the client puts an index past the end at the end.
     */
    public void insertControls(int index, List<Map<String, Object>> controls) {
        int at = Math.min(index, getItems().size());
        for (Map<String, Object> control : controls) {
            TabPage page = new TabPage();
            page.setKey((String) control.get("key"));
            page.setView(view);
            page.setText((LocaleString) control.get("name"));
            getItems().add(at++, page);
        }
    }
}
