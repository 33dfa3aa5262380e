/*
 * Carries one mobile field change to the handlers and extensions. The constructor fixes only the
 * PC bill and visiting context held by DataChangedContext; every other value is filled in
 * afterwards through setters, so a reader sees only what the caller has set. Until a setter runs,
 * object fields are null, rowIndex is 0 and main is false, so a rowIndex of 0 alone does not show
 * that a row was chosen.
 */
package kd.scmc.msmob.business.helper.change.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.scmc.msmob.business.helper.change.VisitingContext;

/**
 * @ClassName : PropertyChangedContext
 * @Description : 移动端字段值改变上下文
 * The mobile change has already been written into the PC data (changePcData) when handlers and
 * extensions receive this context.
 */
public class PropertyChangedContext extends DataChangedContext {

    /**
     * 属性改变事件参数
     */
    private PropertyChangedArgs propertyChangedArgs;

    /**
     * 改变的PC分录行下标
     */
    private int rowIndex;

    /**
     * Value after the change, held as Object, so readers cast it to the field's type themselves.
     */
    private Object newValue;

    /**
     * Value before the change, also held as Object; null when its setter was never called.
     */
    private Object oldValue;

    /**
     * 移动端字段标识
     */
    private String mobileFieldName;

    /**
     * 是否是表头字段
     */
    private boolean main;

    /**
     * PC字段标识
     */
    private String pcFieldName;

    /**
     * PC分录标识，表头字段时为空
     */
    private String pcEntryName;

    /**
     * 被改变的PC数据：表头字段为PC单据，分录字段为分录行
     */
    private DynamicObject changePcData;

    /**
     * The change details are left unset here and come from the setters that follow.
     */
    public PropertyChangedContext(DynamicObject pcEntity, VisitingContext visitingContext) {
        super(pcEntity, visitingContext);
    }

    public PropertyChangedArgs getPropertyChangedArgs() {
        return propertyChangedArgs;
    }

    public void setPropertyChangedArgs(PropertyChangedArgs propertyChangedArgs) {
        this.propertyChangedArgs = propertyChangedArgs;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public String getMobileFieldName() {
        return mobileFieldName;
    }

    public void setMobileFieldName(String mobileFieldName) {
        this.mobileFieldName = mobileFieldName;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public String getPcFieldName() {
        return pcFieldName;
    }

    public void setPcFieldName(String pcFieldName) {
        this.pcFieldName = pcFieldName;
    }

    /**
     * Stored apart from getVisitingContext().getPcEntryName(); this class does not keep the two
     * values in step.
     */
    public String getPcEntryName() {
        return pcEntryName;
    }

    public void setPcEntryName(String pcEntryName) {
        this.pcEntryName = pcEntryName;
    }

    public DynamicObject getChangePcData() {
        return changePcData;
    }

    public void setChangePcData(DynamicObject changePcData) {
        this.changePcData = changePcData;
    }
}
