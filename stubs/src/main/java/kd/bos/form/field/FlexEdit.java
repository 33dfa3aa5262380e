// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;

/**
 * A flex (auxiliary property) field: it has a model of its own for the flex values.
 */
public class FlexEdit extends FieldEdit {
    /** The model holding the flex values being edited. */
    public IDataModel getFlexModel() {
        throw new UnsupportedOperationException("FlexEdit.getFlexModel");
    }

    /** The field's property in the form's entity type. */
    public IDataEntityProperty getProperty() {
        throw new UnsupportedOperationException("FlexEdit.getProperty");
    }
}
