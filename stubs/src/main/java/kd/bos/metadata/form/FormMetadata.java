// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.AbstractMetadata;

/**
 * The design metadata of a form: its root container and all its elements (flat, in order).
 */
public class FormMetadata extends AbstractMetadata {
    private final List<ControlAp<?>> items = new ArrayList<>();
    private ContainerAp<?> rootAp;

    /** Every element of the form, at any depth (live list). */
    public List<ControlAp<?>> getItems() {
        return items;
    }

    /** The form's root container. */
    public ContainerAp<?> getRootAp() {
        return rootAp;
    }

    public void setRootAp(ContainerAp<?> rootAp) {
        this.rootAp = rootAp;
    }

    /**
     * Fills in the design-time parts of the metadata (texts in this language). MetadataDao reads
     * the whole tree with its texts in every language, so nothing is left to fill.
     */
    public void buildDesignMeta(String langTag) {
    }
}
