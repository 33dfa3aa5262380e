/*
 * Loads or counts records of an entity after adding the current user's view-permission filter for
 * an app to the caller's filters. Both permission-aware methods open a trace span and tag their
 * inputs only when the span is realtime. They then append the permission filter and delegate to
 * BusinessDataServiceHelper.load or to count.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MobileBusinessDataServiceHelper {

    private static final String TRACER_TYPE = MobileBusinessDataServiceHelper.class.getName();

    private static final String PARAM_ENTITYNAME = "entityname";

    private static final String PARAM_SELECTFIELDS = "selectFields";

    private static final String PARAM_FILTERS = "filters";

    private static final String BUSINESS_DATA_SERVICE_HELPER_LOAD = "MobileBusinessDataServiceHelper.count";

    /**
     * Counts by the id field through ORM with the given filters and WithDistinctable.get(); the
     * constant string is passed as the query name.
     */
    public static int count(String entityName, QFilter[] filters) {
        ORM orm = ORM.create();
        return orm.count(BUSINESS_DATA_SERVICE_HELPER_LOAD, entityName, "id", filters, WithDistinctable.get());
    }

    /**
     * 加载并进行权限过滤
     */
    public static DynamicObject[] loadWithPermission(String entityName, String selectProperties, QFilter[] filters, String orderBy, int pageIndex, int pageSize, String appId) {
        // try-with-resources closes the span even when loading throws.
        try (EntityTraceSpan span = EntityTracer.create(TRACER_TYPE, "loadWithPermission")) {
            if (span.isRealtime()) {
                span.addTag(PARAM_ENTITYNAME, entityName);
                span.addTag(PARAM_SELECTFIELDS, selectProperties);
                span.addTag("orderBy", orderBy);
                span.addTag("pageIndex", String.valueOf(pageIndex));
                span.addTag("pageSize", String.valueOf(pageSize));
                span.addTag("appId", appId);
                span.addLocaleTag(PARAM_FILTERS, filters);
                span.fireEvent(null);
            }

            PermissionService permissionService = ServiceFactory.getService(PermissionService.class);

            Long userId = RequestContext.get().getCurrUserId();

            // Fetched on every call for the current user and appended after the caller's filters.
            QFilter filter = permissionService.getViewPermFilter(userId, appId, entityName);
            ArrayList<QFilter> list = new ArrayList<>();
            // filters must be non-null, since Collections.addAll iterates the array.
            Collections.addAll(list, filters);
            list.add(filter);

            return BusinessDataServiceHelper.load(entityName, selectProperties, list.toArray(new QFilter[list.size()]), orderBy, pageIndex, pageSize);
        }
    }

    /**
     * 统计数量并进行权限过滤
     */
    public static int countWithPermission(String entityName, QFilter[] filters, String appId) {
        // Builds the same combined filter as loadWithPermission but counts matches instead of
        // loading a page.
        try (EntityTraceSpan span = EntityTracer.create(TRACER_TYPE, "loadWithPermission")) {
            if (span.isRealtime()) {
                span.addTag(PARAM_ENTITYNAME, entityName);
                span.addTag("appId", appId);
                span.addLocaleTag(PARAM_FILTERS, filters);
                span.fireEvent(null);
            }

            PermissionService permissionService = ServiceFactory.getService(PermissionService.class);

            Long userId = RequestContext.get().getCurrUserId();

            QFilter filter = permissionService.getViewPermFilter(userId, appId, entityName);
            ArrayList<QFilter> list = new ArrayList<>();
            Collections.addAll(list, filters);
            list.add(filter);

            return MobileBusinessDataServiceHelper.count(entityName, list.toArray(new QFilter[list.size()]));
        }
    }
}
