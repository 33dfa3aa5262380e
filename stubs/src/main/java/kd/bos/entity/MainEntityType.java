// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * The type of a whole entity (a bill, a base data, a form's model): the header with its entries.
 */
public class MainEntityType extends EntityType {
    private String appId;
    private String bizAppNumber;
    private String inheritPath;
    private String mainOrg;
    private String modelType;
    private String billNo;
    private String billStatus;

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    /** Every entity of this type, the header first, then the entries and sub-entries. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(EntityType type, Map<String, EntityType> all) {
        all.put(type.getName(), type);
        for (EntryType entry : type.getEntryTypes().values()) {
            collect(entry, all);
        }
    }

    /** Every field of the header and of all entries, by field key. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = new LinkedHashMap<>();
        for (EntityType type : getAllEntities().values()) {
            all.putAll(type.getFields());
        }
        return all;
    }

    /** A property of the header, of an entry (the entry itself) or a field of any level. */
    @Override
    public IDataEntityProperty findProperty(String name) {
        for (EntityType type : getAllEntities().values()) {
            IDataEntityProperty p = type.getProperties().get(name);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizAppNumber() {
        return bizAppNumber;
    }

    public void setBizAppNumber(String bizAppNumber) {
        this.bizAppNumber = bizAppNumber;
    }

    /** The ids of the forms this one inherits from, comma separated, nearest last. */
    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public void setMainOrg(String mainOrg) {
        this.mainOrg = mainOrg;
    }

    /** BillFormModel, BaseFormModel, BalanceModel, DynamicFormModel, ... */
    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }
}
