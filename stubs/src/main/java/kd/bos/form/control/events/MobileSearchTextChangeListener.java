// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

public interface MobileSearchTextChangeListener {
    void click(MobileSearchTextChangeEvent evt);
}
