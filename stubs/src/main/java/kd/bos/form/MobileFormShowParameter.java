// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

/** The show parameter of a mobile form. */
public class MobileFormShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;

    public MobileFormShowParameter() {
    }
}
