// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form.mcontrol;

/** The design metadata of an item of a mobile block menu. */
public class MBlockMenuItemAp extends kd.bos.metadata.form.ControlAp<kd.bos.form.control.Control> {
    private String imageKey;

    public MBlockMenuItemAp() {
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }
}
