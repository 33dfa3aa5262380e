/*
 * Supports configuring a mobile form's data source against a PC entity. It provides F7 selection
 * ranges for mobile form templates and PC entities, type compatibility checks between a mobile
 * field and a PC field, lookup of the entry that contains a PC property, and lookups in the
 * mobile-to-PC entry mappings held by a DataSourceConfig. The methods are static and independent
 * of each other. getMobFormF7Range and getBaseForms read form metadata records through
 * QueryServiceHelper, while the mapping lookups work only on the configuration passed in. The
 * string overload of checkTypeExcepted holds the compatibility rules, and the IMetadata overload
 * falls back to it after its base data check.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.common.design.strategy.colsselect.PcColumnSelectStrategy;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;

public class DataSourceConfigHelper {

    /**
     * 获取移动表单模板的F7可选范围
     * 条件：只有继承自移动基础表单模板或移动基础列表模板的表单，才能被选择
     *
     * @return 表单map key：表单number value：表单name
     */
    public static Map<String, String> getMobFormF7Range() {
        Map<String, String> numberToName = new HashMap<>(16);
        // The ids of the two base templates are read first; a form whose inheritpath contains one
        // of those ids is taken as inheriting from that template.
        DynamicObjectCollection baseForms = getBaseForms();
        QFilter inheritPathFilter = null;
        for (DynamicObject baseForm : baseForms) {
            // Each later filter is joined to the first with or, so a form matches when its
            // inheritpath contains any base template id; the like pattern is a plain substring
            // match on the id.
            QFilter filter = new QFilter("inheritpath", "like", "%" + baseForm.getString("id") + "%");
            if (inheritPathFilter == null) {
                inheritPathFilter = filter;
                continue;
            }
            inheritPathFilter.or(filter);
        }
        // With no base template found there is no filter, and the map stays empty instead of
        // listing all forms.
        if (inheritPathFilter != null) {
            DynamicObjectCollection formMetas = QueryServiceHelper
                    .query("bos_formmeta", "number,name", inheritPathFilter.toArray());
            for (DynamicObject formMeta : formMetas) {
                String name = formMeta.getString("name");
                String number = formMeta.getString("number");
                // The map is keyed by number; if two rows share a number, the later row's name
                // wins.
                numberToName.put(number, name);
            }
        }
        return numberToName;
    }

    private static DynamicObjectCollection getBaseForms() {
        List<String> baseFormNumbers = new ArrayList<>(10);
        baseFormNumbers.add("mob_base_formtpl");
        baseFormNumbers.add("mob_base_listtpl");
        QFilter qFilter = new QFilter("number", "in", baseFormNumbers);
        // Only the id column is read, which getMobFormF7Range uses to build its inheritpath
        // filter.
        return QueryServiceHelper.query("bos_formmeta", "id", qFilter.toArray());
    }

    /**
     * 获取pc实体F7筛选，只保留指定模型类型的实体
     *
     * @return QFilter
     */
    public static QFilter getPcEntityF7Filter() {
        List<String> modelTypes = new ArrayList<>(10);
        // 引入3种实体模型类型
        modelTypes.add("BillFormModel");
        modelTypes.add("BaseFormModel");
        modelTypes.add("BalanceModel");

        // The filter limits modeltype to these three values, so entities of any other model type
        // are left out of the F7 list.
        return new QFilter("modeltype", "in", modelTypes);
    }

    /**
     * 检查移动字段与pc字段的类型是否存在某些兼容关系
     * 兼容文本属性与多语言文本属性、组织属性与主组织属性
     *
     * @param mobFieldType 移动字段类型
     * @param pcFieldType  pc字段类型
     */
    public static boolean checkTypeExcepted(String mobFieldType, String pcFieldType) {
        // Empty means null or an empty string; two empty types count as compatible, while one
        // empty and one set type do not.
        if (StringUtils.isEmpty(mobFieldType) && StringUtils.isEmpty(pcFieldType)) {
            return true;
        }

        if (StringUtils.isNotEmpty(mobFieldType) && StringUtils.isEmpty(pcFieldType)) {
            return false;
        }

        if (StringUtils.isEmpty(mobFieldType) && StringUtils.isNotEmpty(pcFieldType)) {
            return false;
        }

        if (mobFieldType.equals(pcFieldType)) {
            return true;
        }

        // Both exceptions work one way only: mobile TextProp accepts PC MuliLangTextProp and
        // mobile OrgProp accepts PC MainOrgProp, but the reverse pairs return false, as do any
        // other differing names.
        if ("TextProp".equals(mobFieldType) && "MuliLangTextProp".equals(pcFieldType)) {
            return true;
        }

        if ("OrgProp".equals(mobFieldType) && "MainOrgProp".equals(pcFieldType)) {
            return true;
        }

        return false;
    }

    /**
     * 检查移动字段与pc字段的类型是否存在某些兼容关系
     * 引用同一基础资料的基础资料属性视为兼容，其余按属性类名比较
     *
     * @param mobFieldType 移动字段类型
     * @param pcFieldType  pc字段类型
     */
    public static boolean checkTypeExcepted(IMetadata mobFieldType, IMetadata pcFieldType) {
        // Two base data properties that point to the same non-empty base entity id match at once,
        // even if their classes differ; otherwise the comparison falls through to class names.
        if ((mobFieldType instanceof BasedataProp)
                && (pcFieldType instanceof BasedataProp)) {
            String baseEntityId = ((BasedataProp) mobFieldType).getBaseEntityId();
            String entityId = ((BasedataProp) pcFieldType).getBaseEntityId();
            if (StringUtils.isNotEmpty(baseEntityId)
                    && baseEntityId.equals(entityId)) {
                return true;
            }
        }

        // Only simple class names are compared, so a null property becomes an empty string and two
        // nulls pass the empty-empty rule of the string overload.
        String mobFieldClass = mobFieldType == null ? "" : mobFieldType.getClass().getSimpleName();
        String pcFieldClass = pcFieldType == null ? "" : pcFieldType.getClass().getSimpleName();
        return checkTypeExcepted(mobFieldClass, pcFieldClass);
    }

    /**
     * 获取pc单据字段的属性节点map，map的value是属性节点
     *
     * @param pcEntityObjKey 表单标识
     * @return Map
     */
    public static Map<String, PropertyNode> getPcPropNodeMap(String pcEntityObjKey) {
        // The node tree for the PC entity is built with PcColumnSelectStrategy and then flattened
        // into a map by depthFirst.
        MetaHelper metaHelper = new MetaHelper(new PcColumnSelectStrategy(), pcEntityObjKey);
        PropertyNode pcPropNodeTree = metaHelper.buildTree();
        return metaHelper.depthFirst(pcPropNodeTree);
    }

    /**
     * 根据字段获取实体key和实体名称，如果字段不是分录属性则返回默认值-
     *
     * @param prop 字段属性
     * @return 实体key，对应实体名
     */
    public static Map<String, String> getEntityTypeMap(IDataEntityProperty prop) {
        if (prop == null) {
            String errMsg = ResManager.loadKDString("DataSourceConfigHelper.getEntityTypeKey方法的入参“prop”不能为空。",
                    "DataSourceConfigHelper_2", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }
        Map<String, String> entityTypeMap = new HashMap<>(16);
        // Walks up the parent chain and stops at the first EntryType or MainEntityType; the result
        // always holds exactly one pair.
        IDataEntityType parentProp = prop.getParent();
        while (parentProp != null) {
            if (parentProp instanceof EntryType) {
                String entityKey = parentProp.getName();
                LocaleString entityNameLocalStr = parentProp.getDisplayName();
                String entityName = entityNameLocalStr == null ? "" : entityNameLocalStr.getLocaleValue();
                // The entry key maps to its localized display name, or to an empty string when the
                // entry has no display name.
                entityTypeMap.put(entityKey, entityName);
                return entityTypeMap;
            } else if (parentProp instanceof MainEntityType) {
                // A property reached through the main entity before any entry gets the pair - to
                // -, and the same pair is returned when the chain ends without meeting either
                // type.
                entityTypeMap.put("-", "-");
                return entityTypeMap;
            }
            parentProp = parentProp.getParent();
        }
        entityTypeMap.put("-", "-");
        return entityTypeMap;
    }

    /**
     * 获取移动分录对应的PC分录
     *
     * @param dataSourceConfig 单据与分录映射关系
     * @param mobEntryKey      移动分录
     */
    public static String getPcEntryKey(DataSourceConfig dataSourceConfig, String mobEntryKey) {
        List<EntryMappingRelationship> entryMappingRelationships = dataSourceConfig.getEntryMappingRelationships();
        // Only the mobile side is compared, and the first relationship whose mobile key equals
        // mobEntryKey supplies its PC key. An empty key, no mappings or no match all give an empty
        // string.
        if (kd.bos.dataentity.utils.StringUtils.isEmpty(mobEntryKey)
                || entryMappingRelationships == null || entryMappingRelationships.isEmpty()) {
            return "";
        }
        for (EntryMappingRelationship entryMappingRelationship : entryMappingRelationships) {
            String mEntryKey = entryMappingRelationship.getMobEntryKey();
            if (mobEntryKey.equals(mEntryKey)) {
                return entryMappingRelationship.getPcEntryKey();
            }
        }
        return "";
    }

    /**
     * 根据移动分录key或pc分录key获取分录映射关系，找不到时返回空的映射关系
     *
     * @param dataSourceConfig 单据与分录映射关系
     * @param entryKey         分录key
     * @return 单据与分录映射关系
     */
    public static EntryMappingRelationship getEntryMappingRelationship(DataSourceConfig dataSourceConfig, String entryKey) {
        List<EntryMappingRelationship> entryMappingRelationships = dataSourceConfig.getEntryMappingRelationships();
        // An empty entryKey or no mappings yields a new empty relationship instead of null, so
        // callers need no null check.
        if (StringUtils.isEmpty(entryKey) || entryMappingRelationships == null || entryMappingRelationships.isEmpty()) {
            return new EntryMappingRelationship();
        }
        for (EntryMappingRelationship entryMappingRelationship : entryMappingRelationships) {
            String mobEntryKey = entryMappingRelationship.getMobEntryKey();
            String pcEntryKey = entryMappingRelationship.getPcEntryKey();
            // Matches either side, so a key used as a mobile key in one pair and a PC key in an
            // earlier pair returns the earlier pair; a key not yet set in a relationship matches
            // nothing.
            if (entryKey.equals(mobEntryKey) || entryKey.equals(pcEntryKey)) {
                return entryMappingRelationship;
            }
        }
        return new EntryMappingRelationship();
    }
}
