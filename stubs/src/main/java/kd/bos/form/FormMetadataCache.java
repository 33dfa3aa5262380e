// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

public class FormMetadataCache {
    /** The settings of a form, or null when the form is unknown. */
    public static FormConfig getFormConfig(String formId) {
        throw new UnsupportedOperationException("FormMetadataCache.getFormConfig");
    }
}
