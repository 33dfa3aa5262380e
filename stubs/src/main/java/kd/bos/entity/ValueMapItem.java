// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/**
 * One item of a combo field: the stored value and its caption (written by the lead with ComboProp).
 */
public class ValueMapItem {
    private String value;
    private LocaleString name;

    public ValueMapItem() {
    }

    public ValueMapItem(String value, LocaleString name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }
}
