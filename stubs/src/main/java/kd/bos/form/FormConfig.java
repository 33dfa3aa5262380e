// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

/**
 * Settings of a form from its metadata.
 */
public class FormConfig {
    private String appId;

    /** The app the form belongs to. */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
