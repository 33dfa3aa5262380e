// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;

/**
 * The model of an open form: one data entity of the form's entity type with its entry rows, the
 * current row of each entry and whether the user changed the data. A field is found by its key on
 * the header or on any entry; an entry field without a row index means the entry's current row.
 * setValue fires propertyChanged to the listeners (the view passes it on to the plug-ins) unless
 * the model is between beginInit and endInit or the value did not change; its ChangeData holds the
 * row (0 for a header field), the header or row object, the old and the new value. A change outside
 * beginInit/endInit marks the data changed until it is loaded or saved again.
 */
public class FormDataModel implements IDataModel {
    private final MainEntityType type;
    private DynamicObject data;
    private int initDepth;
    private boolean dataChanged;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final List<IDataModelChangeListener> listeners = new ArrayList<>();

    public FormDataModel(MainEntityType type) {
        this.type = type;
    }

    /** Starts on a new data entity with the fields' defaults. */
    public void createNewData() {
        setData((DynamicObject) type.createInstance());
    }

    /** Starts on the given data entity (e.g. one loaded from the database). */
    public void setData(DynamicObject dataEntity) {
        this.data = dataEntity;
        this.currentRows.clear();
        this.dataChanged = false;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /** True between beginInit and endInit. */
    public boolean isInit() {
        return initDepth > 0;
    }

    // ---- locating fields ----

    private EntityType levelOf(String key) {
        String head = key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
        for (EntityType level : type.getAllEntities().values()) {
            if (level.getProperties().containsKey(head)) {
                return level;
            }
        }
        throw new KDBizException("No field " + key + " in " + type.getName());
    }

    private EntryType entryType(String entryKey) {
        EntityType level = type.getAllEntities().get(entryKey);
        if (!(level instanceof EntryType)) {
            throw new KDBizException("No entry " + entryKey + " in " + type.getName());
        }
        return (EntryType) level;
    }

    /** The object holding the rows of this entry: the header, or the current row of the entry above. */
    private DynamicObject holderOf(EntryType entry) {
        IDataEntityType parent = entry.getParent();
        if (parent instanceof EntryType) {
            return rowOf((EntryType) parent, getEntryCurrentRowIndex(parent.getName()));
        }
        return data;
    }

    private DynamicObject rowOf(EntryType entry, int row) {
        DynamicObject holder = holderOf(entry);
        if (holder == null) {
            return null;
        }
        DynamicObjectCollection rows = holder.getDynamicObjectCollection(entry.getName());
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** The object a field lives on: the header or the entry row. */
    private DynamicObject target(String key, int row, boolean current) {
        EntityType level = levelOf(key);
        if (!(level instanceof EntryType)) {
            return data;
        }
        int index = current ? getEntryCurrentRowIndex(level.getName()) : row;
        return rowOf((EntryType) level, index);
    }

    // ---- values ----

    @Override
    public Object getValue(String key) {
        DynamicObject obj = target(key, -1, true);
        return obj == null ? null : obj.get(key);
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObject obj = target(key, rowIndex, false);
        return obj == null ? null : obj.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        EntityType level = levelOf(key);
        setValue(key, value, level instanceof EntryType ? getEntryCurrentRowIndex(level.getName()) : 0);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        DynamicObject obj = target(key, rowIndex, false);
        if (obj == null) {
            throw new KDBizException("No row " + rowIndex + " for field " + key + " in " + type.getName());
        }
        IDataEntityProperty property = obj.getDynamicObjectType().getProperty(key);
        if (property == null) {
            throw new KDBizException("Field " + key + " cannot be set on " + type.getName());
        }
        Object old = obj.get(key);
        obj.set(key, value);
        Object now = obj.get(key);
        if (same(old, now) || isInit()) {
            return;
        }
        dataChanged = true;
        ChangeData change = new ChangeData(levelOf(key) instanceof EntryType ? rowIndex : 0, obj, old, now);
        PropertyChangedArgs args = new PropertyChangedArgs(property, new ChangeData[]{change});
        for (IDataModelChangeListener listener : new ArrayList<>(listeners)) {
            listener.propertyChanged(args);
        }
    }

    /** Equal values; base data by primary key, row collections by their base data. */
    static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof Collection && b instanceof Collection) {
            Collection<?> x = (Collection<?>) a;
            Collection<?> y = (Collection<?>) b;
            if (x.size() != y.size()) {
                return false;
            }
            Iterator<?> i = y.iterator();
            for (Object o : x) {
                Object p = i.next();
                if (o instanceof DynamicObject && p instanceof DynamicObject
                        && ((DynamicObject) o).containsProperty("fbasedataid")
                        && ((DynamicObject) p).containsProperty("fbasedataid")) {
                    if (!Objects.equals(((DynamicObject) o).get("fbasedataid_id"), ((DynamicObject) p).get("fbasedataid_id"))) {
                        return false;
                    }
                } else if (!same(o, p)) {
                    return false;
                }
            }
            return true;
        }
        return Objects.equals(a, b);
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        if (initDepth > 0) {
            initDepth--;
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // includeEntry is ignored in this stub, which always returns the whole entity with its
        // entry rows; in the platform, true is what asks for the entry data to be included.
        return data;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        return type.findProperty(key);
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    // ---- entries ----

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        DynamicObject holder = holderOf(entryType(entryKey));
        return holder == null ? new DynamicObjectCollection(entryType(entryKey), null)
                : holder.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        int count = getEntryEntity(entryKey).size();
        Integer row = currentRows.get(entryKey);
        if (row == null) {
            return count > 0 ? 0 : -1;
        }
        return Math.min(row, count - 1);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        entryType(entryKey);
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        EntryType rowType = entryType(entryKey);
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = new DynamicObject(rowType);
        rows.add(row);
        int index = rows.size() - 1;
        if (row.containsProperty("seq")) {
            row.set("seq", index + 1);
        }
        if (!isInit()) {
            dataChanged = true;
        }
        return index;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public void deleteEntryRow(String entryKey, int rowIndex) {
        deleteEntryRows(entryKey, new int[]{rowIndex});
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rowIndexs) {
        EntryProp prop = (EntryProp) type.findProperty(entryKey);
        entryType(entryKey);
        BeforeDeleteRowEventArgs args = new BeforeDeleteRowEventArgs(prop, rowIndexs);
        for (IDataModelChangeListener listener : new ArrayList<>(listeners)) {
            listener.beforeDeleteRow(args);
        }
        if (args.isCancel()) {
            return;
        }
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] sorted = rowIndexs.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < rows.size()) {
                rows.remove(sorted[i]);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).containsProperty("seq")) {
                rows.get(i).set("seq", i + 1);
            }
        }
        if (!isInit()) {
            dataChanged = true;
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
        if (!isInit()) {
            dataChanged = true;
        }
    }

    @Override
    public void addDataModelChangeListener(IDataModelChangeListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that new data was created. */
    void fireAfterCreateNewData(java.util.EventObject e) {
        for (IDataModelChangeListener listener : new ArrayList<>(listeners)) {
            listener.afterCreateNewData(e);
        }
    }
}
