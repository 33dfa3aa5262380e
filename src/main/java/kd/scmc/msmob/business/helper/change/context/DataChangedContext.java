package kd.scmc.msmob.business.helper.change.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.business.helper.change.VisitingContext;

/**
 * @ClassName : DataChangedContext
 * @Description : 数据变化上下文的公共部分
 * Holds the cached PC bill being changed and the visiting context of the page. Handlers and
 * extensions change the PC bill in place; it is then saved to the cache and loaded to the page.
 */
public abstract class DataChangedContext {

    /**
     * PC单据数据
     */
    private final DynamicObject pcEntity;

    /**
     * 分录访问上下文
     */
    private final VisitingContext visitingContext;

    /**
     * Neither argument is checked here; a null PC bill only fails later, when getPcEntityName is
     * called.
     */
    protected DataChangedContext(DynamicObject pcEntity, VisitingContext visitingContext) {
        this.pcEntity = pcEntity;
        this.visitingContext = visitingContext;
    }

    public DynamicObject getPcEntity() {
        return pcEntity;
    }

    public VisitingContext getVisitingContext() {
        return visitingContext;
    }

    /**
     * 计算后的PC单据数据: the PC bill with the changes of handlers and extensions.
     */
    public DynamicObject getCalculatedResult() {
        // Returns the same object as getPcEntity, so a change made through either is seen through
        // both.
        return pcEntity;
    }

    /**
     * PC单据实体标识, taken from the PC bill's entity type.
     */
    public String getPcEntityName() {
        // Throws NullPointerException if this context was built with a null PC bill.
        return pcEntity.getDataEntityType().getName();
    }
}
