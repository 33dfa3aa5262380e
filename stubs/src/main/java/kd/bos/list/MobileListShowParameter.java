// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.list;

/** The show parameter of a mobile list; it names the bill form the list's rows open. */
public class MobileListShowParameter extends ListShowParameter {
    private static final long serialVersionUID = 1L;
    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
