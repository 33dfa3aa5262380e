// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

/**
 * Listens to a data model (IDataModel.addDataModelChangeListener); the model calls it on its changes.
 */
public interface IDataModelChangeListener {

    /** After a field's value was changed by setValue (not between beginInit and endInit). */
    void propertyChanged(PropertyChangedArgs e);

    /** Before entry rows are deleted. */
    default void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
    }

    /** After the model created the data of a new form. */
    default void afterCreateNewData(EventObject e) {
    }
}
