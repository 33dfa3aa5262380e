// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.field;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FlexProp;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;

/**
 * A flex (auxiliary property) field: it has a model of its own for the flex values, holding the
 * field's value (a new one while the field is empty), made anew when the field's value changes.
 * A value changed there reaches the page's plug-ins as a change of the property named
 * {@code $$<field key>_<value key>}.
 */
public class FlexEdit extends FieldEdit {
    private FormDataModel flexModel;
    private Object source;

    /** The model holding the flex values being edited. */
    public IDataModel getFlexModel() {
        Object value = getView().getModel().getValue(getKey());
        if (flexModel == null || value != source) {
            source = value;
            flexModel = new FormDataModel(((FlexProp) getProperty()).getComplexType());
            if (value == null) {
                flexModel.createNewData();
            } else {
                flexModel.setData((DynamicObject) value);
            }
            flexModel.addDataModelChangeListener(e -> {
                DynamicProperty flexValue = new DynamicProperty();
                flexValue.setName("$$" + getKey() + "_" + e.getProperty().getName());
                ((FormView) getView()).propertyChanged(new PropertyChangedArgs(flexValue, e.getChangeSet()));
            });
        }
        return flexModel;
    }

    /** The field's property in the form's entity type. */
    public IDataEntityProperty getProperty() {
        return getView().getModel().getProperty(getKey());
    }
}
