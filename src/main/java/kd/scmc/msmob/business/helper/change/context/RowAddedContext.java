/*
 * Carries one entry row addition to the handlers and extensions. The base class fixes the PC bill
 * and visiting context; the operation args, keys and new row are filled in later through setters,
 * so each stays null until its setter runs.
 */
package kd.scmc.msmob.business.helper.change.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.scmc.msmob.business.helper.change.VisitingContext;

/**
 * @ClassName : RowAddedContext
 * @Description : 分录行新增上下文
 * The new PC row has already been added, with its id and seq set.
 */
public class RowAddedContext extends DataChangedContext {

    /**
     * 新增按钮操作后的参数
     */
    private AfterDoOperationEventArgs args;

    /**
     * Entity key as set by the caller, held apart from getPcEntityName(), which reads the bill's
     * entity type instead.
     */
    private String pcEntityKey;

    /**
     * Key of the PC entry, set by the caller.
     */
    private String pcEntryKey;

    /**
     * Key of the mobile entry on the page, kept beside the PC entry key.
     */
    private String mobileEntryKey;

    /**
     * 新增的PC分录行
     */
    private DynamicObject newEntryRowData;

    public RowAddedContext(DynamicObject pcEntity, VisitingContext visitingContext) {
        super(pcEntity, visitingContext);
    }

    public AfterDoOperationEventArgs getArgs() {
        return args;
    }

    public void setArgs(AfterDoOperationEventArgs args) {
        this.args = args;
    }

    public String getPcEntityKey() {
        return pcEntityKey;
    }

    public void setPcEntityKey(String pcEntityKey) {
        this.pcEntityKey = pcEntityKey;
    }

    public String getPcEntryKey() {
        return pcEntryKey;
    }

    public void setPcEntryKey(String pcEntryKey) {
        this.pcEntryKey = pcEntryKey;
    }

    public String getMobileEntryKey() {
        return mobileEntryKey;
    }

    public void setMobileEntryKey(String mobileEntryKey) {
        this.mobileEntryKey = mobileEntryKey;
    }

    public DynamicObject getNewEntryRowData() {
        return newEntryRowData;
    }

    public void setNewEntryRowData(DynamicObject newEntryRowData) {
        this.newEntryRowData = newEntryRowData;
    }
}
