// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata;

/**
 * An element of a form's design metadata, named by its key. "Ext" marks an element added by an
 * extension rather than by the original form.
 */
public class AbstractElement {
    private String key;
    private boolean ext;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isExt() {
        return ext;
    }

    public void setExt(boolean ext) {
        this.ext = ext;
    }
}
