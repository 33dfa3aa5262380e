/*
 * Copies a PC bill into a mobile form's data model, driven by a DataSourceConfig that maps mobile
 * field keys to PC PropertyNode paths. loadPcEntityToMobilePage is the entry point: it looks up
 * the config by the page's key and sets each mapped value through setMainValue. It then rebuilds
 * the mobile entry rows from the PC entries through setMultiEntryModelValue. That method lazily
 * derives the entry pairings with constructEntryMapping and stores them on the config.
 * getEntryProperty separately reports the single PC entry that the mapped fields belong to.
 */
package kd.scmc.msmob.business.helper.change;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.BaseDataFieldBizHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

import org.apache.commons.lang3.StringUtils;

public class DataSourceHelper {
    /**
     * A single service instance serves every call; the helper keeps no other state.
     */
    private final static IDataSourceConfigService DATA_SOURCE_CONFIG_SERVICE = new DataSourceConfigServiceImpl();

    /**
     * The key comes from the page's getDatasourceConfigMobileKey, which is null in IMobilePage
     * unless the page overrides it.
     */
    public static <T extends AbstractMobBillPlugIn> DataSourceConfig getDataSourceConfig(IMobilePage iMobilePage) {
        return getDataSourceConfig(iMobilePage.getDatasourceConfigMobileKey());
    }

    private static <T extends AbstractMobBillPlugIn> DataSourceConfig getDataSourceConfig(String mobileFormId) {
        return DATA_SOURCE_CONFIG_SERVICE.getDataSourceConfig(mobileFormId);
    }

    /**
     * 根据字段映射，得到实体映射关系。
     *
     * @param dataSourceConfig 数据源配置
     */
    private static void constructEntryMapping(AbstractFormPlugin plugin, DataSourceConfig dataSourceConfig) {
        // Using only the field mapping, works out which mobile entry each entry-level field
        // belongs to and which PC entry feeds that mobile entry, then stores both results on the
        // config.
        IDataModel model = plugin.getView().getModel();
        final Map<String, EntityType> allMobileEntities = model.getDataEntityType().getAllEntities();
        // 获取所有实体
        Set<String> mobileEntryKeys = allMobileEntities.keySet().stream()
                .filter(entryKey -> allMobileEntities.get(entryKey) instanceof EntryType)
                .collect(Collectors.toSet());
        // 临时存储信息
        Map<String, List<String>> mobEntryKeyToFieldKeys = new HashMap<>();
        List<EntryMappingRelationship> relationships = new ArrayList<>();

        Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
        for (Map.Entry<String, PropertyNode> propertyNodeEntry : fieldMapping.entrySet()) {
            // 手机字段Key
            String mobileFiledKey = propertyNodeEntry.getKey();
            // pc字段配置
            PropertyNode propertyNode = propertyNodeEntry.getValue();
            PropertyNode parentNode = propertyNode.getParentNode();
            // Only mapped fields whose immediate parent node is a PC entry are grouped; other
            // fields are ignored here.
            if (parentNode != null && parentNode.getType() instanceof EntryType) {
                // A mobile entry matches when its row type declares a property with the mobile
                // field's key. The set has no defined order, so if two entries declare the key
                // either may be picked; a field with no match is dropped.
                mobileEntryKeys.stream().filter(mobileEntryKey -> {
                    EntryProp property = (EntryProp) model.getProperty(mobileEntryKey);
                    return property.getDynamicCollectionItemPropertyType().getProperties().get(mobileFiledKey) != null;
                }).findAny().ifPresent(mobileEntryKey -> {
                    List<String> mobileEntryFields = mobEntryKeyToFieldKeys.getOrDefault(mobileEntryKey, new ArrayList<>());
                    mobileEntryFields.add(mobileFiledKey);
                    mobEntryKeyToFieldKeys.put(mobileEntryKey, mobileEntryFields);

                    // Only one relationship is kept per mobile entry, and the first field handled
                    // fixes its PC entry key. Example: qty and price under PC billentry, both
                    // found in mobile entry mentry, give fields [qty, price] and one pair mentry
                    // to billentry.
                    Optional<EntryMappingRelationship> any = relationships.stream().filter(existingRelationship -> existingRelationship.getMobEntryKey().equals(mobileEntryKey)).findAny();
                    if (any.isPresent()) {
                        return;
                    }
                    EntryMappingRelationship relationship = new EntryMappingRelationship();
                    relationship.setPcEntryKey(parentNode.getFieldKey());
                    relationship.setMobEntryKey(mobileEntryKey);
                    relationships.add(relationship);
                });
            }
        }
        dataSourceConfig.setEntryMappingRelationships(relationships);
        dataSourceConfig.setMobEntryKeyToFieldKeys(mobEntryKeyToFieldKeys);
    }

    /**
     * 设置多表模型值
     *
     * @param plugin           插件
     * @param pcBill           PC对象
     * @param dataSourceConfig 数据源配置
     * @param <T>              插件类型
     */
    private static <T extends AbstractFormPlugin & IMobilePage> void setMultiEntryModelValue(T plugin, DynamicObject pcBill,
                                                                                             DataSourceConfig dataSourceConfig) {
        Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
        // 获取移动端模型
        IDataModel model = plugin.getView().getModel();
        Map<String, List<String>> mobEntryKeyToFiledKeys = dataSourceConfig.getMobEntryKeyToFieldKeys();
        List<EntryMappingRelationship> entryMappingRelationships = dataSourceConfig.getEntryMappingRelationships();
        // The mapping is built on first use; if it is still empty afterwards, no mobile entry is
        // touched and nothing is cached.
        if (mobEntryKeyToFiledKeys == null || mobEntryKeyToFiledKeys.isEmpty() || entryMappingRelationships == null || entryMappingRelationships.isEmpty()) {
            constructEntryMapping(plugin, dataSourceConfig);
            mobEntryKeyToFiledKeys = dataSourceConfig.getMobEntryKeyToFieldKeys();
            entryMappingRelationships = dataSourceConfig.getEntryMappingRelationships();
            if (mobEntryKeyToFiledKeys == null || mobEntryKeyToFiledKeys.isEmpty() || entryMappingRelationships == null || entryMappingRelationships.isEmpty()) {
                return;
            }
        }
        Map<String, String> entryKeyMapping = new HashMap<>(16);
        for (EntryMappingRelationship entryMappingRelationship : entryMappingRelationships) {
            String mobEntryKey = entryMappingRelationship.getMobEntryKey();
            String pcEntryKey = entryMappingRelationship.getPcEntryKey();
            entryKeyMapping.put(mobEntryKey, pcEntryKey);

            // The PC entry is taken from the object that DataChangedHandlerHelper resolves through
            // the plugin's visiting context, not necessarily from pcBill itself.
            DynamicObjectCollection pcEntryColl = DataChangedHandlerHelper
                    .getVisitingDataByContext(pcBill, plugin.getVisitingContext()).getDynamicObjectCollection(pcEntryKey);
            // PC端子实体为空时清空手机端单据体
            if (pcEntryColl == null || pcEntryColl.size() <= 0) {
                model.deleteEntryData(mobEntryKey);
                continue;
            }
            String mobEntryIdKey = entryMappingRelationship.getMobEntryIdKey();

            List<String> mobEntryFieldKeys = mobEntryKeyToFiledKeys.get(mobEntryKey);
            if (mobEntryFieldKeys == null || mobEntryKeyToFiledKeys.isEmpty()) {
                continue;
            }
            // The old rows are dropped and exactly size new rows are created, so mobile row i
            // mirrors PC row i, which mobileEntry.get(i) relies on.
            int size = pcEntryColl.size();
            model.deleteEntryData(mobEntryKey);
            model.batchCreateNewEntryRow(mobEntryKey, size);

            // 移动端单据体数据
            DynamicObjectCollection mobileEntry = model.getDataEntity(true).getDynamicObjectCollection(mobEntryKey);

            for (int i = 0; i < size; i++) {
                DynamicObject entryRow = pcEntryColl.get(i);
                DynamicObject mobileEntryRow = mobileEntry.get(i);

                for (String mobFieldKey : mobEntryFieldKeys) {
                    PropertyNode propertyNode = fieldMapping.get(mobFieldKey);
                    if (propertyNode == null) {
                        continue;
                    }
                    String fullPathPcFieldKey = propertyNode.getFieldKey();
                    // Strips the PC entry prefix so the value can be read from the row:
                    // billentry.qty with entry billentry becomes qty.
                    String pcFieldKey = StringUtils.substringAfter(fullPathPcFieldKey,
                            pcEntryKey + ".");
                    Object pcFieldValue = entryRow.get(pcFieldKey);
                    IMetadata pcFieldType = propertyNode.getType();

                    // 多基础资料单独处理
                    if (pcFieldType instanceof MulBasedataProp) {
                        Object[] mulBaseDataIdArr = BaseDataFieldBizHelper.getMultiBaseDataIdArr(pcFieldValue);
                        if (mulBaseDataIdArr.length > 0) {
                            model.setValue(mobFieldKey, mulBaseDataIdArr, i);
                        }
                        continue;
                    }

                    mobileEntryRow.set(mobFieldKey, pcFieldValue);
                }
                // Writes the PC row's primary key into the configured id field; relationships
                // built by constructEntryMapping set only the two entry keys.
                if (StringUtils.isNotEmpty(mobEntryIdKey)) {
                    model.setValue(mobEntryIdKey, entryRow.getPkValue(), i);
                }
            }
        }
        // Caches the mobile-to-PC entry key pairs, including pairs whose PC entry was empty.
        plugin.getPageCache().put(entryKeyMapping);
    }

    /**
     * PC实体赋值到移动端主实体字段
     *
     * @param plugin 插件
     * @param fieldMappingItem 字段映射项
     * @param pcField PC字段
     * @param pcEntity PC实体
     * @param <T> 插件类型
     */
    public static <T extends AbstractFormPlugin & IMobilePage> void setMainValue(T plugin, Map.Entry<String, PropertyNode> fieldMappingItem,
                                                 PropertyNode pcField, DynamicObject pcEntity) {
        // 移动端字段Key
        String mobileFieldKey = fieldMappingItem.getKey();
        // Walks up the PC field's parents. A header field is read directly from pcEntity, and an
        // entry field from the row the visiting context selects. Any other parent triggers a
        // recursive call one level higher with the same mapping item.
        PropertyNode parentNode = pcField.getParentNode();
        if (parentNode.getType() instanceof MainEntityType) {
            String fieldKey = fieldMappingItem.getValue().getFieldKey();
            plugin.getView().getModel().setValue(mobileFieldKey, DataChangedHandlerHelper.getValue(fieldKey,
                    pcEntity.get(fieldKey)));
            return;
        }
        if (parentNode.getType() instanceof EntryType) {
            VisitingContext visitingContext = plugin.getVisitingContext();
            // The matching EntryMappingIndex is only checked for presence; without one, the mobile
            // field is left unchanged.
            Optional<EntryMappingIndex> any = visitingContext.getEntryMappingIndices().stream()
                    .filter(entryMappingIndex -> entryMappingIndex.getPcEntryName().equals(parentNode.getFieldKey())).findAny();
            if (!any.isPresent()) {
                return;
            }
            // The full-path field key is cut after the entry prefix, because the value is read
            // from the visited row; "entry.material.name" gives "material.name".
            String fieldKey = StringUtils.substringAfter(fieldMappingItem.getValue().getFieldKey(),
                    parentNode.getFieldKey() + ".");
            DynamicObject visitingDataByContext = DataChangedHandlerHelper
                    .getVisitingDataByContext(pcEntity, visitingContext);
            plugin.getView().getModel().setValue(mobileFieldKey, DataChangedHandlerHelper.getValue(fieldKey,
                    visitingDataByContext.get(fieldKey)));
        } else {
            setMainValue(plugin, fieldMappingItem, pcField.getParentNode(), pcEntity);
        }
    }

    /**
     * 将PC实体加载到移动端单据插件
     *
     * @param pcEntity   PC实体
     * @param updateView 是否更新界面
     */
    public static <T extends AbstractFormPlugin & IMobilePage> void loadPcEntityToMobilePage(T plugin, DynamicObject pcEntity,
                                                boolean updateView) {
        // Every mapped field, entry-level ones included, first goes through setMainValue in one
        // init block, and the entry rows are rebuilt in a second block. Only after both does the
        // page's loadCacheDataBeforeUpdateView hook run, and then the view refreshes.
        IFormView view = plugin.getView();
        IDataModel model = view.getModel();
        DataSourceConfig dataSourceConfig = getDataSourceConfig(plugin);
        Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
        // 字段赋值
        model.beginInit();
        // PC字段-》移动端字段
        for (Map.Entry<String, PropertyNode> fieldMappingItem : fieldMapping.entrySet()) {
            // PC字段配置
            PropertyNode pcField = fieldMappingItem.getValue();
            setMainValue(plugin, fieldMappingItem, pcField, pcEntity);
        }
        model.endInit();
        model.beginInit();
        // 创建子实体行
        setMultiEntryModelValue(plugin, pcEntity, dataSourceConfig);
        model.endInit();
        plugin.loadCacheDataBeforeUpdateView(pcEntity);
        // 更新视图
        view.updateView();
    }

    /**
     * 获取PC单据对应的分录Key
     *
     * @param dataSourceConfig 数据源配置
     * @return PC单据对应的分录Key
     */
    public static String getEntryProperty(DataSourceConfig dataSourceConfig) {
        // Returns the PC entry reached by walking up from the mapped fields only when exactly one
        // distinct entry is found. Example: fields under billentry plus header fields give
        // billentry; fields spread over two entries, or under none, give null.
        Set<String> names = new HashSet<>();
        Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
        Set<Map.Entry<String, PropertyNode>> entries = fieldMapping.entrySet();
        for (Map.Entry<String, PropertyNode> entry : entries) {
            PropertyNode propertyNode = entry.getValue();
            addPcEntryName(names, propertyNode);
        }
        if (names.size() == 1) {
            return names.stream().findFirst().get();
        }
        return null;
    }

    private static void addPcEntryName(Set<String> names, PropertyNode propertyNode) {
        // Stops at the nearest entry node, which may be the node itself; a chain that reaches the
        // root without an entry adds nothing.
        if (propertyNode.getType() instanceof EntryType) {
            names.add(propertyNode.getFieldKey());
            return;
        }
        PropertyNode parentNode = propertyNode.getParentNode();
        if (parentNode != null) {
            addPcEntryName(names, parentNode);
        }
    }
}
