// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/**
 * What is needed to open a form: its key, how to show it, the custom parameters handed to its
 * plug-ins, and who hears when it closes.
 */
public class FormShowParameter implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String formId;
    private String appId;
    private String caption;
    private boolean showTitle = true;
    private boolean hasRight;
    private Map<String, Object> customParams = new HashMap<>();
    private final Map<String, Object> clientParams = new HashMap<>();
    private final OpenStyle openStyle = new OpenStyle();
    private CloseCallBack closeCallBack;

    public FormShowParameter() {
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** Whether the opener has already checked the user's right to open the form. */
    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    /** The custom parameters (live map). */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /** Replaces the custom parameters with this map. */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams == null ? new HashMap<>() : customParams;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        return (T) customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    /** Parameters for the client (e.g. "requestBeforeClose") (live map). */
    public Map<String, Object> getClientParams() {
        return clientParams;
    }

    public void setClientParam(String key, Object value) {
        clientParams.put(key, value);
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}
