// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

/**
 * How and where a form is shown.
 */
public class OpenStyle implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private ShowType showType;
    private String targetKey;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /** The key of the container (e.g. tab) the form is shown in. */
    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
