// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;

/**
 * The data of an open form: its main entity, its entry rows and the current row of each entry.
 */
public interface IDataModel {

    /** Value of a header field (base data as a DynamicObject). */
    Object getValue(String key);

    /** Value of an entry field in the given row. */
    Object getValue(String key, int rowIndex);

    /** Sets a header field (base data may be given by id; multi base data / attachments as Object[] of ids). */
    void setValue(String key, Object value);

    /** Sets an entry field in the given row. */
    void setValue(String key, Object value, int rowIndex);

    /** From here to endInit() setValue does not fire propertyChanged. */
    void beginInit();

    void endInit();

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    MainEntityType getDataEntityType();

    /** The property of the given key in the form's entity, or null when there is none. */
    IDataEntityProperty getProperty(String key);

    /** True when the data was changed since it was created or loaded. */
    boolean getDataChanged();

    DynamicObjectCollection getEntryEntity(String entryKey);

    int getEntryRowCount(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);

    void setEntryCurrentRowIndex(String entryKey, int rowIndex);

    /** Appends one row to the entry; returns its index. */
    int createNewEntryRow(String entryKey);

    /** Appends count rows to the entry; returns their indexes. */
    int[] batchCreateNewEntryRow(String entryKey, int count);

    void deleteEntryRow(String entryKey, int rowIndex);

    void deleteEntryRows(String entryKey, int[] rowIndexs);

    /** Removes every row of the entry. */
    void deleteEntryData(String entryKey);

    void addDataModelChangeListener(IDataModelChangeListener listener);
}
