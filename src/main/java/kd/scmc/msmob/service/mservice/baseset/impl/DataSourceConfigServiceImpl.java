/*
 * Builds a DataSourceConfig for a mobile form by loading that form's enabled, status "C"
 * data-source configuration record and checking it against live metadata. getDataSourceConfig
 * validates the key, loads the record, and hands each of its entry collections to one private
 * helper. The helpers produce the field mapping, the search field keys, the entry mapping
 * relationships and the mobile entry-to-field grouping, which are then set on the result. Rows
 * pointing at deleted fields are logged and skipped. A field type or text length mismatch throws
 * KDBizException, so one bad row stops the whole build. The helpers keep no shared state; they
 * receive everything they need as parameters.
 */
package kd.scmc.msmob.service.mservice.baseset.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.business.helper.change.MetaResolveHelper;
import kd.scmc.msmob.business.helper.change.MobilePageRelation;
import kd.scmc.msmob.common.consts.EntityMobConst;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;

public class DataSourceConfigServiceImpl implements IDataSourceConfigService {
    /**
     * Static logger shared by all instances. It records the input key and warnings for every
     * skipped or rejected row.
     */
    private static final Log log = LogFactory.getLog(DataSourceConfigServiceImpl.class);

    /**
     * Columns fetched by loadSingle. Every property the helpers read from the loaded record
     * (mobform, pcentityobject and the three entry collections) is listed here, so a new property
     * read must also be added to this list.
     */
    private static final String SELECT_FIELDS = "mobform,pcentityobject,entryentity.mobfieldkey,entryentity.pcfieldkey,entryentity.pcfieldminlen," +
            "entryentity.mobfieldminlen,entryentity.mobentrykey,entryentity.pcfieldmaxlen,entryentity.mobfieldmaxlen," +
            "searchkeyentry.searchfieldkey,entrymappingentity.mob_entryidkey,entrymappingentity.mob_entrykey," +
            "entrymappingentity.pc_entryidkey,entrymappingentity.pc_entrykey";

    /**
     * Runs its checks in a fixed order: empty key, then form metadata existence, then a matching
     * configuration record. Each failure throws KDBizException with a localized message. Only
     * after all three pass are the parts built and set on a new DataSourceConfig.
     */
    @Override
    public DataSourceConfig getDataSourceConfig(String mobFormKey) {
        log.info("“DataSourceConfigServiceImpl”类调用的“getDataSourceConfig”方法的入参“mobFormKey”：{}", mobFormKey);
        if (StringUtils.isEmpty(mobFormKey)) {
            String errMsg = ResManager.loadKDString("“DataSourceConfigServiceImpl”类调用的“getDataSourceConfig”方法的入参“mobFormKey”值不能为空。", "DataSourceConfigServiceImpl_0", "scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
        // Checked before querying so that a deleted form gets its own message instead of the
        // "configuration is empty" one.
        if(!MetaUtils.isExistsMeta(mobFormKey)){
            String errMsg = String.format(ResManager.loadKDString("页面元数据“%s”不存在，可能已经被删除，请检查。", "DataSourceConfigServiceImpl_notExists", "scmc-msmob-form"), mobFormKey);
            log.warn("页面元数据“{}”不存在，可能已经被删除，请检查。", mobFormKey);
            throw new KDBizException(errMsg);
        }
        DataSourceConfig dataSourceConfig = new DataSourceConfig();
        // Only records with enable "1", status "C" and a mobform number equal to the key qualify.
        // A disabled or differently-statused record makes loadSingle return null, which is handled
        // just below.
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and("status", "=", "C");
        qFilter.and("mobform.number", "=", mobFormKey);
        DynamicObject dataSrcConfig = BusinessDataServiceHelper.loadSingle(EntityMobConst.MOB_DATASOURCE_CONFIG, SELECT_FIELDS, qFilter.toArray());

        if (dataSrcConfig == null) {
            String errMsg = String.format(ResManager.loadKDString("移动表单“%s”对应的数据源配置为空，请先维护或启用该移动表单的数据源配置。", "DataSourceConfigServiceImpl_1", "scmc-msmob-form"), mobFormKey);
            log.warn("移动表单“{}”对应的数据源配置为空或已禁用，请先维护或启用该移动表单的数据源配置。", mobFormKey);
            throw new KDBizException(errMsg);
        }
        // The PC entity's number keys the property-node lookup used by both the field mapping and
        // the search keys, and it names the entity in warnings.
        DynamicObject pcEntity = dataSrcConfig.getDynamicObject("pcentityobject");
        String pcEntityObjKey = pcEntity.getString("number");
        DynamicObjectCollection entryRows = dataSrcConfig.getDynamicObjectCollection("entryentity");
        DynamicObjectCollection searchKeyEntryRows = dataSrcConfig.getDynamicObjectCollection("searchkeyentry");
        DynamicObjectCollection entryMappingColl = dataSrcConfig.getDynamicObjectCollection("entrymappingentity");
        // pc端实体属性节点Map
        Map<String, PropertyNode> pcPropNodeMap = DataSourceConfigHelper.getPcPropNodeMap(pcEntityObjKey);
        // 字段映射
        Map<String, PropertyNode> fieldMapping = buildFieldMapping(mobFormKey, pcEntityObjKey, pcPropNodeMap, entryRows);
        // 查询条件字段集合
        List<String> searchFieldKeys = getSearchFieldKeys(mobFormKey, pcEntityObjKey, pcPropNodeMap, searchKeyEntryRows);
        // 单据体映射关系
        List<EntryMappingRelationship> entryMappingRelationships = getEntryMappingRelationships(entryMappingColl);
        // 表体标识-字段标识集合
        Map<String, List<String>> mobEntryKeyToFiledKeys = getMobEntryKeyToFiledKeys(dataSrcConfig);
        // All parts are computed before any setter runs. Because buildFieldMapping can throw, a
        // failing row means no partly filled config is ever returned.
        dataSourceConfig.setMobFormKey(mobFormKey);
        dataSourceConfig.setPcEntityKey(pcEntityObjKey);
        dataSourceConfig.setFieldMapping(fieldMapping);
        dataSourceConfig.setEntryMappingRelationships(entryMappingRelationships);
        dataSourceConfig.setSearchFieldKeys(searchFieldKeys);
        dataSourceConfig.setMobEntryKeyToFieldKeys(mobEntryKeyToFiledKeys);
        return dataSourceConfig;
    }

    /**
     * 获取单据体映射关系
     *
     * @param entryMappingColl 单据体映射关系实体集合
     * @return 单据体映射关系
     */
    private List<EntryMappingRelationship> getEntryMappingRelationships(DynamicObjectCollection entryMappingColl) {
        // Returns an empty list rather than null when there are no rows, so callers can iterate
        // without a null check. The 10 is only an initial capacity.
        List<EntryMappingRelationship> entryMappingRelations = new ArrayList<>(10);
        if (entryMappingColl == null || entryMappingColl.isEmpty()) {
            return entryMappingRelations;
        }
        // Each row becomes one EntryMappingRelationship, in row order, with its four keys copied
        // as stored. Unlike the field mapping, these keys are not checked against any metadata.
        for (DynamicObject entryMappingRelation : entryMappingColl) {
            // 移动表单-单据体映射关系
            EntryMappingRelationship entryMappingRelationship = new EntryMappingRelationship();
            String mobEntryKey = entryMappingRelation.getString("mob_entrykey");
            String mobEntryIdKey = entryMappingRelation.getString("mob_entryidkey");
            String pcEntryKey = entryMappingRelation.getString("pc_entrykey");
            String pcEntryIdKey = entryMappingRelation.getString("pc_entryidkey");
            entryMappingRelationship.setMobEntryKey(mobEntryKey);
            entryMappingRelationship.setMobEntryIdKey(mobEntryIdKey);
            entryMappingRelationship.setPcEntryKey(pcEntryKey);
            entryMappingRelationship.setPcEntryIdKey(pcEntryIdKey);
            entryMappingRelations.add(entryMappingRelationship);
        }
        return entryMappingRelations;
    }

    /**
     * 获取【表体标识-字段标识集合】
     *
     * @param dataSrcConfig 数据源配置
     */
    private Map<String, List<String>> getMobEntryKeyToFiledKeys(DynamicObject dataSrcConfig) {
        // 移动表单数据源配置
        DynamicObjectCollection entryColl = dataSrcConfig.getDynamicObjectCollection("entryentity");
        // Groups fields by the entry they sit in on the resolved mobile page layout, so the
        // grouping follows the form's current structure.
        String mobileFormKey = dataSrcConfig.get("mobform.number").toString();
        MobilePageRelation mobilePageRelation = MetaResolveHelper.resolveMobilePage(mobileFormKey);
        Map<String, List<String>> mobEntryKeyToFiledKeys = new HashMap<>(16);
        if(entryColl==null||entryColl.isEmpty()){
            return mobEntryKeyToFiledKeys;
        }
        for (DynamicObject entryRow : entryColl) {
            String  mobFieldKey = entryRow.getString("mobfieldkey");
            // Fields with no enclosing entry, such as header fields, give an empty entry name and
            // are left out. For example, rows for fields a and b inside entry E plus header field
            // c produce {E: [a, b]}. If the same field appears in two rows, it is listed twice.
            String mobEntryKey = mobilePageRelation.getEntryNameByFieldName(mobFieldKey);
            if(StringUtils.isNotEmpty(mobEntryKey)){
                List<String> currEntryFieldKeys = mobEntryKeyToFiledKeys.get(mobEntryKey);
                // The list is created on first use for each entry. Calling put again for an
                // existing entry just stores the same list object.
                if(currEntryFieldKeys==null){
                    currEntryFieldKeys=new ArrayList<>(10);
                }
                currEntryFieldKeys.add(mobFieldKey);
                mobEntryKeyToFiledKeys.put(mobEntryKey,currEntryFieldKeys);
            }
        }
        return mobEntryKeyToFiledKeys;
    }

    /**
     * 创建移动表单与PC端实体的字段映射
     *
     * @param mobFormKey    移动表单标识
     * @param pcEntityObjKey PC端实体标识
     * @param pcPropNodeMap PC端实体属性节点Map
     * @param entryRows     数据源配置分录行
     */
    private Map<String, PropertyNode> buildFieldMapping(String mobFormKey, String pcEntityObjKey, Map<String, PropertyNode> pcPropNodeMap, DynamicObjectCollection entryRows) {
        // getAllFields is keyed by field key, and that key set is what each row's mobfieldkey is
        // tested against. A form with no fields cannot map anything, so it is rejected outright.
        MainEntityType mobDataEntityType = MetadataServiceHelper.getDataEntityType(mobFormKey);
        Map<String, IDataEntityProperty> mobFormAllFields = mobDataEntityType.getAllFields();
        if (mobFormAllFields == null || mobFormAllFields.size() == 0) {
            String errMsg = String.format(ResManager.loadKDString("移动表单“%s”的字段为空，请先为该移动表单添加字段。", "DataSourceConfigServiceImpl_2", "scmc-msmob-form"), mobFormKey);
            log.warn("移动表单“{}”的字段为空，请先为该移动表单添加字段。", mobFormKey);
            throw new KDBizException(errMsg);
        }
        // 移动表单字段
        Set<String> mobFormFields = mobFormAllFields.keySet();
        // 移动表单与PC端实体字段映射
        Map<String, PropertyNode> fieldMapping = new HashMap<>(16);
        // An index loop is used so that i + 1 gives the one-based row number shown in the
        // messages.
        for (int i = 0; i < entryRows.size(); i++) {
            DynamicObject entryRow = entryRows.get(i);
            String mobFieldKey = entryRow.getString("mobfieldkey");
            // A mobile field that no longer exists only produces a warning and a skip, so the
            // remaining rows still map.
            if (!mobFormFields.contains(mobFieldKey)) {
                log.warn("移动表单“{}”的字段“{}”已经被删除，请即时维护该移动表单的数据源配置。", mobFormKey, mobFieldKey);
                continue;
            }
            String pcFieldKey = entryRow.getString("pcfieldkey");
            PropertyNode pcPropNode = pcPropNodeMap.get(pcFieldKey);
            // A PC field missing from the property-node map is skipped in the same lenient way as
            // a deleted mobile field.
            if (pcPropNode == null) {
                log.warn("PC端实体“{}”的字段“{}”已经被删除，请即时维护移动表单“{}”的数据源配置。", pcEntityObjKey, pcFieldKey, mobFormKey);
                continue;
            }
            // PC端字段类型
            IMetadata pcFieldType = pcPropNode.getType();
            // 移动端字段元数据
            IDataEntityProperty mobFieldType = mobFormAllFields.get(mobFieldKey);
            // Unlike a missing field, a type mismatch is fatal and aborts the whole configuration
            // build.
            if (!DataSourceConfigHelper.checkTypeExcepted(mobFieldType, pcFieldType)) {
                log.warn("移动表单字段“{}”与PC端实体字段“{}”的类型不一致，请核对移动表单“{}”的“字段映射关系”第“{}”行信息或修改移动表单字段“{}”的类型。",
                        mobFieldKey, pcFieldKey, mobFormKey, i + 1, mobFieldKey);
                String errMsg = String.format(ResManager.loadKDString("移动表单字段“%1$s”与PC端实体字段“%2$s”的类型不一致，请核对移动表单“%3$s”的“字段映射关系”第“%4$s”行信息或修改移动表单字段“%5$s”的类型。\n", "DataSourceConfigSubmitValidator_2", "scmc-msmob-form")
                        , mobFieldKey, pcFieldKey, mobFormKey, i + 1, mobFieldKey);
                throw new KDBizException(errMsg);
            }
            // 检测文本字段的长度
            checkTxtFieldLen(entryRow, mobFieldType, pcFieldType, mobFormKey, i);
            // Added only after the type and length checks pass. If two rows share a mobile field
            // key, the later row's PC node replaces the earlier one.
            fieldMapping.put(mobFieldKey, pcPropNode);
        }
        return fieldMapping;
    }


    /**
     * 检测文本字段的长度
     *
     * @param entryRow     数据源配置分录行
     * @param mobFieldType 移动端字段类型（元数据）
     * @param pcFieldType  PC端字段类型（元数据）
     * @param mobFormKey   移动表单标识
     * @param entryRowIndex  分录索引
     */
    private void checkTxtFieldLen(DynamicObject entryRow, IMetadata mobFieldType, IMetadata pcFieldType, String mobFormKey,
                                  int entryRowIndex) {
        // Lengths are compared only when both sides are text properties. Every other type pair
        // passes without a length check.
        if (!(mobFieldType instanceof TextProp) || !(pcFieldType instanceof TextProp)) {
            return;
        }
        String pcFieldKey = entryRow.getString("pcfieldkey");
        String mobFieldKey = entryRow.getString("mobfieldkey");
        TextProp pcTextProp = (TextProp) pcFieldType;
        TextProp mobTextProp = (TextProp) mobFieldType;
        // Lengths come from the live TextProp metadata, not from the row's stored length columns.
        // The minimum is checked first, so when both limits differ, only the minimum is reported.
        int pcFieldMinLen = pcTextProp.getMinLenth();
        int mobFieldMinLen = mobTextProp.getMinLenth();
        if (pcFieldMinLen != mobFieldMinLen) {
            log.warn("移动表单文本字段“{}”与PC端实体文本字段“{}”的“最小长度{}”不一致，"
                            + "请修改移动表单“{}”的“字段映射关系”第“{}”行移动表单文本字段“{}”的“最小长度”。",
                    mobFieldKey, pcFieldKey, pcFieldMinLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
            String errMsg = String.format(ResManager.loadKDString("移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的“最小长度[%3$s]”不一致，"
                            + "请修改移动表单“%4$s”的“字段映射关系”第“%5$s”行移动表单文本字段“%6$s”的“最小长度”。"
                    , "DataSourceConfigSubmitValidator_3", "scmc-msmob-form"), mobFieldKey, pcFieldKey, pcFieldMinLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
            throw new KDBizException(errMsg);
        }
        int pcFieldMaxLen = pcTextProp.getMaxLenth();
        int mobFieldMaxLen = mobTextProp.getMaxLenth();
        // The message quotes the PC value as the expected length. For example, PC max 50 against
        // mobile max 100 fails here and cites 50.
        if (mobFieldMaxLen != pcFieldMaxLen) {
            log.warn("移动表单文本字段“{}”与PC端实体文本字段“{}”的“最大长度{}”不一致，"
                            + "请修改移动表单“{}”的“字段映射关系”第“{}”行移动表单文本字段“{}”的“最大长度”。",
                    mobFieldKey, pcFieldKey, pcFieldMaxLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
            String errMsg = String.format(ResManager.loadKDString("移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的“最大长度[%3$s]”不一致，"
                            + "请修改移动表单“%4$s”的“字段映射关系”第“%5$s”行移动表单文本字段“%6$s”的“最大长度”。"
                    , "DataSourceConfigSubmitValidator_4", "scmc-msmob-form"), mobFieldKey, pcFieldKey, pcFieldMaxLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
            throw new KDBizException(errMsg);
        }
    }

    /**
     * 获取查询条件字段集合
     *
     * @param mobFormKey      移动表单标识
     * @param pcEntityKey     PC端实体标识
     * @param pcPropNodeMap   pc端实体属性节点Map
     * @param searchFieldEntry 数据源配置查询条件分录
     * @return 返回查询条件字段集合
     */
    private List<String> getSearchFieldKeys(String mobFormKey, String pcEntityKey, Map<String, PropertyNode> pcPropNodeMap, DynamicObjectCollection searchFieldEntry) {
        // Returns an empty list when the search entry is null or has no rows.
        List<String> searchFieldKeys = new ArrayList<>(10);
        if (searchFieldEntry == null || searchFieldEntry.isEmpty()) {
            return searchFieldKeys;
        }
        for (DynamicObject searchField : searchFieldEntry) {
            String searchFieldKey = searchField.getString("searchfieldkey");
            // Blank keys are skipped silently. Keys that are not in the PC property map are
            // skipped with a warning. Search keys are checked only against the PC entity, never
            // against the mobile form, and duplicates are kept.
            if (StringUtils.isEmpty(searchFieldKey)) {
                continue;
            }
            PropertyNode pcPropNode = pcPropNodeMap.get(searchFieldKey);
            if (pcPropNode == null) {
                log.warn("PC端实体“{}”的字段“{}”已经被删除，请即时维护移动表单“{}”的数据源配置。", pcEntityKey, searchFieldKey, mobFormKey);
                continue;
            }
            searchFieldKeys.add(searchFieldKey);
        }
        return searchFieldKeys;
    }

}
