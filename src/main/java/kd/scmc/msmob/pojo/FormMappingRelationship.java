/*
 * Links one PC entity key to the keys of its mobile edit, view and list forms. All four are set by
 * the only constructor and can be changed through setters.
 */
package kd.scmc.msmob.pojo;

/**
 * describe:表单映射关系
 */
public class FormMappingRelationship {

    private String pcEntityKey;

    private String mobileFormEditKey;

    private String mobileFormViewKey;

    private String mobileFormListKey;

    public String getMobileFormListKey() {
        return mobileFormListKey;
    }

    public void setMobileFormListKey(String mobileFormListKey) {
        this.mobileFormListKey = mobileFormListKey;
    }

    public String getPcEntityKey() {
        return pcEntityKey;
    }

    public void setPcEntityKey(String pcEntityKey) {
        this.pcEntityKey = pcEntityKey;
    }

    public String getMobileFormEditKey() {
        return mobileFormEditKey;
    }

    public void setMobileFormEditKey(String mobileFormEditKey) {
        this.mobileFormEditKey = mobileFormEditKey;
    }

    public String getMobileFormViewKey() {
        return mobileFormViewKey;
    }

    public void setMobileFormViewKey(String mobileFormViewKey) {
        this.mobileFormViewKey = mobileFormViewKey;
    }

    /**
     * The argument order is PC key, then edit, view and list form keys. There is no no-argument
     * constructor, so every instance takes all four values up front, and nulls are stored as
     * given.
     */
    public FormMappingRelationship(String pcKey, String mobileFormEditKey, String mobileFormViewKey, String mobileFormListKey) {
        this.pcEntityKey = pcKey;
        this.mobileFormEditKey = mobileFormEditKey;
        this.mobileFormViewKey = mobileFormViewKey;
        this.mobileFormListKey = mobileFormListKey;
    }
}
