/*
 * Loads the PC business documents behind a mobile form. It first resolves the form's data source
 * configuration and turns the mapped property nodes into a select-field list. It then builds a
 * QFilter from the search text and the filter conditions, and an order-by string from the sort
 * map. Both loadData overloads query through BusinessDataServiceHelper and return at most
 * DEFAULT_SIZE rows, with or without a permission check. loadDataPage also counts the matches,
 * clamps the page size and wraps the rows in a PageResult. Every ORMException passes through
 * handleException before it is rethrown.
 */
package kd.scmc.msmob.service.mservice.mobdata.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.ORMException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QFilterHint;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.msmob.business.helper.MobileBusinessDataServiceHelper;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.consts.SearchConstructor;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;
import kd.scmc.msmob.service.mservice.mobdata.IMobDataService;
import kd.scmc.msmob.service.mservice.mobdata.PageRequest;
import kd.scmc.msmob.service.mservice.mobdata.PageResult;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class MobDataServiceImpl implements IMobDataService {

    private static final Log log = LogFactory.getLog(MobDataServiceImpl.class);
    /**
     * Row cap for loadData and the upper bound on the page size in loadDataPage; for example, a
     * requested page size of 250 is reduced to 100.
     */
    public static final int DEFAULT_SIZE = 100;

    /**
     * Null until getDataSourceConfigService first runs; after that, the same
     * DataSourceConfigServiceImpl instance is reused by this service object.
     */
    private IDataSourceConfigService dataSourceConfigService;

    @Override
    public DynamicObject[] loadData(String mobBill, FilterConstructor filterConstructor) {
        // A null config makes the three-argument overload look the configuration up from mobBill.
        return this.loadData(mobBill, filterConstructor, null);
    }

    @Override
    public DynamicObject[] loadData(String mobBill, FilterConstructor filterConstructor, DataSourceConfig dataSourceCfg) {
        // An empty constructor stands in for null, so the later getSearch, getFilters, getSort and
        // isLoadWithPermission calls always have an object to work on.
        if (filterConstructor == null) {
            log.info("参数“filterConstructor”为null");
            filterConstructor = new FilterConstructor();
        }
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "loadData")) {
            log.info("参数“filterConstructor”: 搜索内容“{}”，过滤内容“{}”，排序内容“{}”", filterConstructor.getSearch(), filterConstructor.getFilters(), filterConstructor.getSort());
            // A config passed in by the caller takes precedence; otherwise getDataSourceConfig
            // throws KDBizException when mobBill has no bound data source.
            if (dataSourceCfg == null) {
                dataSourceCfg = getDataSourceConfig(mobBill);
            }
            // getFieldMapping throws when the mapping is null or empty, so a configuration without
            // mapped fields stops here before any query is built.
            Map<String, PropertyNode> fieldMapping = getFieldMapping(dataSourceCfg);

            Collection<PropertyNode> pcFieldPropNodes = fieldMapping.values();
            // 获取需要查询的字段(含父结点的字段)
            String selectFields = createSelectFields(pcFieldPropNodes);
            // 获取过滤器
            QFilter qFilter = createFilter(fieldMapping, filterConstructor);
            // 获取排序条件
            String orderBy = createOrderBy(filterConstructor);
            log.info("参数“load”: 搜索key“{}”，搜索字段“{}”，过滤条件“{}”，排序“{}”，查询条数“{}”", dataSourceCfg.getPcEntityKey(), selectFields, ArrayUtils.toString(qFilter.toArray()), orderBy, DEFAULT_SIZE);
            // The app id comes from the metadata of the mobile form, not the PC entity, and is
            // only used by the permission-checked load.
            String appId = MetadataServiceHelper.getDataEntityType(dataSourceCfg.getMobFormKey()).getAppId();
            //此处添加是否需要当前数据的权限过滤
            if (filterConstructor.isLoadWithPermission()){
                // Both branches query the same PC entity with the same fields, filter and order,
                // and differ only in the permission check; each returns at most DEFAULT_SIZE rows.
                return BusinessDataServiceHelper.loadWithPermission(dataSourceCfg.getPcEntityKey(), selectFields, qFilter.toArray(), orderBy, DEFAULT_SIZE,appId);
            }else{
                return BusinessDataServiceHelper.load(dataSourceCfg.getPcEntityKey(), selectFields, qFilter.toArray(), orderBy, DEFAULT_SIZE);
            }

        } catch (ORMException e) {
            // For the excessiveInParameters error code, handleException throws its own
            // KDBizException, so the rethrow below is only reached for other ORM errors.
            handleException(e);
            throw e;
        }
    }

    /**
     * Logs the failure at warn level and converts only the "excessiveInParameters" error code into
     * a localized business exception; otherwise it returns normally and the caller rethrows the
     * original exception.
     */
    private static void handleException(ORMException e) {
        log.warn(e);
        ErrorCode errorCode = e.getErrorCode();
        if (errorCode != null) {
            String code = errorCode.getCode();
            if ("excessiveInParameters".equals(code)) {
                String errMsg = ResManager.loadKDString("查询数据范围过大，请尝试缩小查询范围。", "MobDataServiceImpl_in_too_big", "scmc-msmob-form");
                throw new KDBizException(errMsg);
            }
        }
    }

    @Override
    public PageResult loadDataPage(String mobBill, FilterConstructor filterConstructor, DataSourceConfig dataSourceCfg, PageRequest page) {
        // Unlike loadData, no empty FilterConstructor is substituted here, so page and
        // filterConstructor must both be non-null.
        int pageIndex = page.getPageIndex();
        // pageIndex is passed to the loaders as given; only the size is clamped.
        int pageSize = Math.min(page.getPageSize(), DEFAULT_SIZE);
        int dataCount;
        DynamicObject[] dynamicObjects;
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "loadDataPage")) {
            if (dataSourceCfg == null) {
                dataSourceCfg = getDataSourceConfig(mobBill);
            }
            Map<String, PropertyNode> fieldMapping = getFieldMapping(dataSourceCfg);
            Collection<PropertyNode> pcFieldPropNodes = fieldMapping.values();
            // 获取需要查询的字段(含父结点的字段)
            String selectFields = createSelectFields(pcFieldPropNodes);
            // 获取过滤器
            QFilter qFilter = createFilter(fieldMapping, filterConstructor);
            // 获取排序条件
            String orderBy = createOrderBy(filterConstructor);
            log.info("参数“loadDataPage”: 搜索key“{}”，搜索字段“{}”，过滤条件“{}”，排序“{}””", dataSourceCfg.getPcEntityKey(), selectFields, ArrayUtils.toString(qFilter.toArray()), orderBy);
            String appId = MetadataServiceHelper.getDataEntityType(dataSourceCfg.getMobFormKey()).getAppId();
            //此处添加是否需要当前数据的权限过滤
            if (filterConstructor.isLoadWithPermission()){
                // Count and page load use the same filter array, so the count matches the rows
                // being paged.
                dataCount = MobileBusinessDataServiceHelper.countWithPermission(dataSourceCfg.getPcEntityKey(),qFilter.toArray(),appId);
                // The permission-checked count and load both take the mobile form's app id.
                dynamicObjects = MobileBusinessDataServiceHelper.loadWithPermission(dataSourceCfg.getPcEntityKey(), selectFields, qFilter.toArray(), orderBy, pageIndex, pageSize,appId);
            }else {
                dataCount = MobileBusinessDataServiceHelper.count(dataSourceCfg.getPcEntityKey(),qFilter.toArray());
                // Here the rows come from BusinessDataServiceHelper while the count comes from
                // MobileBusinessDataServiceHelper, both with the same filter array.
                dynamicObjects = BusinessDataServiceHelper.load(dataSourceCfg.getPcEntityKey(), selectFields, qFilter.toArray(), orderBy, pageIndex, pageSize);
            }
        } catch (ORMException e) {
            handleException(e);
            throw e;
        }
        // Built only after the query succeeds; an exception leaves the method without a result.
        PageResult pageResult = new PageResult();
        pageResult.setData(dynamicObjects);
        // The reported count is the real match count, so a client paging by count reaches every
        // page.
        pageResult.setCount(dataCount);
        // The original request is echoed back, including a page size above DEFAULT_SIZE even
        // though fewer rows were loaded.
        pageResult.setPageRequest(page);
        return pageResult;
    }

    /**
     * 根据数据源标识(mobBill)获取数据源
     *
     * @param mobBill 数据源标识
     * @return DataSourceCfg
     *     数据源
     * @throws KDBizException 业务异常
     */
    private DataSourceConfig getDataSourceConfig(String mobBill) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "getDataSourceConfig")) {
            DataSourceConfig dataSourceConfig;
            log.debug("执行方法“getDataSourceConfig”操作mobBill“{}”", mobBill);
            IDataSourceConfigService dataSourceConfigService = getDataSourceConfigService();
            dataSourceConfig = dataSourceConfigService.getDataSourceConfig(mobBill);
            // A form with no bound data source fails here with a localized message instead of
            // returning null to the loaders.
            if (dataSourceConfig == null) {
                String errMsg = ResManager.loadKDString("该表单未绑定数据源，将获取不到数据。"
                    , "MobDataServiceImpl_2", "scmc-msmob-form");
                log.info("执行方法“getDataSourceConfig”dataSourceConfig 为null“{}”", mobBill);
                throw new KDBizException(errMsg);
            }
            // The last log argument is the mapping itself, not a count of its entries.
            log.info("执行方法“getDataSourceConfig”结束,获取dataSourceConfig 移动表名称“{}”，pc表名称“{}”，映射字段数量“{}”", dataSourceConfig.getMobFormKey()
                , dataSourceConfig.getPcEntityKey(), dataSourceConfig.getFieldMapping());
            return dataSourceConfig;
        }
    }

    /**
     * 获取字段映射, 并检查数据
     *
     * @param config 数据源配置
     * @return fieldMapping
     *     字段映射
     * @throws KDBizException 业务异常
     */
    private Map<String, PropertyNode> getFieldMapping(DataSourceConfig config) {
        Map<String, PropertyNode> fieldMapping = config.getFieldMapping();
        if (fieldMapping == null || fieldMapping.isEmpty()) {
            String errMsg = ResManager.loadKDString("字段映射无数据，请检查当前单据的映射配置。", "MobDataServiceImpl_1", "scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
        return fieldMapping;
    }

    /**
     * 递归组装SelectFields查询数据的字段
     *
     * @param pcFieldPropNodes 单据字段属性集合
     * @return 查询字段字符串
     */
    private String createSelectFields(Collection<PropertyNode> pcFieldPropNodes) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createSelectFields")) {
            // Each mapped node contributes exactly one key, in the mapping's value order; a key
            // that two nodes share is added twice.
            List<String> strings = new ArrayList<>(pcFieldPropNodes.size());
            for (PropertyNode propertyNode : pcFieldPropNodes) {
                addEntityTypeField(propertyNode, strings);
            }
            // With keys a and b this yields "a,b"; an empty collection yields an empty string.
            return strings.stream().collect(Collectors.joining(","));
        }
    }

    /**
     * 添加其父结点为EntityTypeNode的字段
     *
     * @param propertyNode 结点
     * @param strings 表达式列表
     */
    private void addEntityTypeField(PropertyNode propertyNode, List<String> strings) {
        // Walks up the parent chain until the current node's parent is a MainEntityType,
        // EntityType or SubEntryType, then adds that node's field key, so a deeply nested property
        // is selected through the ancestor that sits directly under an entity. The parent is read
        // without a null check, so every chain must reach such a parent.
        PropertyNode parentNode = propertyNode.getParentNode();
        if (parentNode.getType() instanceof MainEntityType) {
            strings.add(propertyNode.getFieldKey());
            return;
        }
        if (parentNode.getType() instanceof EntityType) {
            strings.add(propertyNode.getFieldKey());
            return;
        }
        if (parentNode.getType() instanceof SubEntryType) {
            strings.add(propertyNode.getFieldKey());
            return;
        }

        addEntityTypeField(parentNode, strings);
    }

    private QFilter createFilter(Map<String, PropertyNode> fieldMapping, FilterConstructor filterConstructor) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createFilter")) {
            // The always-true seed gives the later and() calls a base, and it matches every row
            // when there is no search text and no filter.
            QFilter qFilter = new QFilter("1", "=", 1);
            SearchConstructor search = filterConstructor.getSearch();
            // Search applies only to non-empty text; the full-text like uses the contains hint
            // across all search fields, so getFields must be non-null whenever text is present.
            if (search != null && !StringUtils.isEmpty(search.getSearchText())) {
                List<String> fields = search.getFields();
                QFilter fLikeFilter =
                    QFilter.ftlike(search.getSearchText(), fields.toArray(new String[0]));
                fLikeFilter.setQFilterHint(QFilterHint.FTLIKE_CONTAINS);
                qFilter.and(fLikeFilter);
            }
            List<FilterCondition> filters = filterConstructor.getFilters();
            if (filters != null) {
                for (FilterCondition condition : filters) {
                    // 判断是否为系统条件
                    if (!condition.sysFilter()) {
                        qFilter.and(condition.getFilter());
                    } else {
                        // 根据条件的key从字段映射中获取对应的属性结点
                        PropertyNode propertyNode = fieldMapping.get(condition.getFilterKey());
                        // Conditions with a null value are skipped, and so are keys with no mapped
                        // property node, so neither case narrows the result.
                        if (condition.getFilterValue() == null) {
                            continue;
                        }
                        if (propertyNode != null) {
                            createFieldFilter(qFilter, condition, propertyNode.getFieldKey());
                        }
                    }
                }
                log.info("执行方法“createSelectFields”结束filterConstructor“{}”", qFilter.toArray().length);
            }
            return qFilter;
        }
    }

    /**
     * Picks the comparison from the runtime type of the condition value and ANDs the result onto
     * qFilter.
     */
    private void createFieldFilter(QFilter qFilter, FilterCondition condition, String field) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createFieldFilter")) {
            // Multi-select base data: each element's "fbasedataid" reference contributes its name,
            // elements without a reference are dropped, and the field is matched on its ".name"
            // sub-property with IN.
            if (condition.getFilterValue() instanceof DynamicObjectCollection) {
                DynamicObjectCollection value = (DynamicObjectCollection)condition.getFilterValue();
                ArrayList<String> bizTypeNames = new ArrayList<>(value.size());
                for (DynamicObject dynamicObject : value) {
                    DynamicObject bizType = dynamicObject.getDynamicObject("fbasedataid");
                    if (bizType != null) {
                        String bizTypeName = bizType.getString("name");
                        bizTypeNames.add(bizTypeName);
                    }
                }
                qFilter.and(field + ".name", "in", bizTypeNames);
            } else if (condition.getFilterValue() instanceof DateRange) {
                DateRange dateRange = (DateRange)condition.getFilterValue();
                // Both bounds are inclusive. A null start or end date adds no bound.
                if (dateRange.getStartDate() != null) {
                    qFilter.and(new QFilter(field, ">=", dateRange.getStartDate()));
                }
                if (dateRange.getEndDate() != null) {
                    qFilter.and(new QFilter(field, "<=", dateRange.getEndDate()));
                }
            } else if (condition.getFilterValue() instanceof String[]) {
                String[] value = (String[])condition.getFilterValue();
                ArrayList<String> mulComboList = new ArrayList<>(value.length);
                for (String mulCombo : value) {
                    if (!StringUtils.isEmpty(mulCombo)) {
                        mulComboList.add(mulCombo);
                    }
                }
                qFilter.and(field, "in", mulComboList);
            } else {
                // Any other value is compared as its string form, so Integer 5 becomes the
                // equality field = "5".
                qFilter.and(new QFilter(field, "=", condition.getFilterValue().toString()));
            }
        }
    }

    /**
     * Joins each sort entry as "field order" in the map's iteration order, skipping null keys. For
     * example, entries a→v1 and b→v2 build "a v1,b v2,", and the substring drops the trailing
     * comma. The method returns null when the sort map is null or empty.
     */
    private String createOrderBy(FilterConstructor filterConstructor) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createOrderBy")) {
            log.debug("执行方法“createOrderBy”filterConstructor“{}”", filterConstructor);
            StringBuilder orderBySb = new StringBuilder();
            String orderByStr = null;
            Map<String, BillSortType> sort = filterConstructor.getSort();
            if (sort != null && !sort.isEmpty()) {
                for (Map.Entry<String, BillSortType> m : sort.entrySet()) {
                    String field = m.getKey();
                    if (field != null) {
                        orderBySb.append(field).append(' ').append(m.getValue()).append(',');
                    }
                }
                orderByStr = orderBySb.toString().substring(0, orderBySb.length() - 1);
            }
            log.info("执行方法“createOrderBy”结束substring“{}”", orderByStr);
            return orderByStr;
        }
    }

    /**
     * Lazily creates the service on the first call and caches it in the field for later lookups.
     */
    private IDataSourceConfigService getDataSourceConfigService() {
        if (dataSourceConfigService == null) {
            dataSourceConfigService = new DataSourceConfigServiceImpl();
        }
        return dataSourceConfigService;
    }
}
