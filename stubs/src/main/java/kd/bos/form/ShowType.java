// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

/** How a form is opened. */
public enum ShowType {
    Modal,
    Floating,
    NewTabPage
}
