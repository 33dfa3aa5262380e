// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractElement;

/**
 * The design metadata of a control of type T: its name and how it is shown.
 */
public class ControlAp<T extends kd.bos.form.control.Control> extends AbstractElement {
    private LocaleString name;
    private boolean hidden;
    private boolean invisible;
    private String visible;

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /** The states (new, edit, view, ...) in which the control is visible. */
    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    /** The description of the control the client builds from this metadata: its key (and, for a container, its items). */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("key", getKey());
        return control;
    }
}
