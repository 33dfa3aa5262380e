// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control.events;

/** A control that can be clicked (host spelling "Suport"). */
public interface ISuportClick {
    void addClickListener(ClickListener listener);
}
