// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {
    private final List<Control> items = new ArrayList<>();
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    /** The toolbar's items (live list). */
    public List<Control> getItems() {
        return items;
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    public List<ItemClickListener> getItemClickListeners() {
        return itemClickListeners;
    }
}
