// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.field;

/**
 * An organisation field; the org function limits which organisations the F7 offers.
 */
public class OrgEdit extends BasedataEdit {
    private String orgFunc;

    public String getOrgFunc() {
        return orgFunc;
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}
