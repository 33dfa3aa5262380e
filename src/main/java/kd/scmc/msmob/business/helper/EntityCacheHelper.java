/*
 * Keeps a PC-side bill entity alive across mobile form requests so that mobile edits can be
 * carried over to the PC bill. Reads check a per-thread holder first; if it is empty they
 * deserialize the big-object slot BillTplConst.PC_ENTITY_CACHE from a page cache and put the
 * result in the holder. Writes only set the holder and a per-thread triggered flag.
 * onPluginDestroyed serializes the held entity into the storage view's page cache when a save was
 * triggered, then clears both thread locals; without that call, the values stay on the thread for
 * whatever runs next on it.
 */
package kd.scmc.msmob.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.serialization.IDataEntityBinder;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.common.consts.BillTplConst;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.PropertyNode;

/**
 * 移动端向PC端传值缓存工具
 */
public class EntityCacheHelper {

    /**
     * 线程缓存的PC单据实体对象
     */
    private static final ThreadLocal<DynamicObject> PC_ENTITY_THREAD_HOLDER = new ThreadLocal<>();
    /**
     * 线程的PC单据实体对象缓存触发标识
     */
    private static final ThreadLocal<Boolean> PC_ENTITY_SAVE_TRIGGERED = ThreadLocal.withInitial(() -> false);

    /**
     * 清空线程缓存的PC单据实体对象缓存
     */
    public static void clearThreadHolder() {
        // 确保线程变量清除
        PC_ENTITY_THREAD_HOLDER.remove();
        // Both locals are removed, so the flag falls back to its initial false and the holder to
        // null.
        PC_ENTITY_SAVE_TRIGGERED.remove();
    }

    /**
     * 获取到当前线程缓存的PC单据实体对象，不一定是最新数据！
     */
    public static DynamicObject getCurrentEntity() {
        // Returns whatever was last set or deserialized on this thread, or null; nothing is
        // reloaded here, so later page cache writes are not reflected.
        return PC_ENTITY_THREAD_HOLDER.get();
    }

    /**
     * 插件销毁时，将线程缓存的PC单据实体对象持久化到页面缓存，并清理线程缓存
     * 
     * @param pluginPage 拥有PC端实体对象的移动端表单插件
     */
    public static <P extends AbstractFormPlugin & IMobilePage> void onPluginDestroyed(P pluginPage) {
        // The save must come before clearThreadHolder, because clearing first resets the flag to
        // false and the holder to null, and then nothing would be written.
        IFormView pcEntityStorageView = pluginPage.getPcEntityStorageView();
        // 触发了储存操作的话，持久化到页面缓存
        savePcEntityToPageCacheOfCurrentThread(pcEntityStorageView);

        // 清理线程缓存
        clearThreadHolder();
    }

    /**
     * 判断单据是否新建
     */
    public static boolean isNew(Long billId) {
        // An id of 0 marks an unsaved bill; a null billId throws NullPointerException.
        return billId.equals(0L);
    }

    /**
     * 创建一个PC端实体对象
     */
    public static DynamicObject createPcEntityObject(String pcEntityKey) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(pcEntityKey);
        DynamicObject newPcEntity = new DynamicObject(dataEntityType);
        // 产生单据的内码
        long id = DB.genLongId(pcEntityKey);
        // The id is drawn from DB.genLongId keyed by the entity key, so the new entity has its id
        // before any save; all other fields keep their defaults.
        newPcEntity.set("id", id);
        return newPcEntity;
    }

    /**
     * 获取pc端pcEntityKey实体，billId的对象
     */
    public static DynamicObject getPcEntityObject(Long billId, String pcEntityKey) {

        // Only non-zero ids are queried; id 0 (a new bill) yields null, and a null billId throws.
        if (!billId.equals(0L)) {
            return BusinessDataServiceHelper.loadSingle(billId, pcEntityKey);
        }
        return null;
    }

    /**
     * 在PC端实体对象中新增分录行，返回PC端实体对象及新增的分录行
     * 
     * @param view
     * @param mobEntryKey 分录key
     * @param pcEntityKey
     * @return
     */
    public static Map<String, DynamicObject> newEntryRow(IFormView view, String mobEntryKey, String pcEntityKey) {
        // The mobile entry key doubles as a page cache key whose value is the matching PC entry
        // key. The returned map stays empty when no PC entity is cached, so callers must check for
        // the "pcEntity" key.
        IPageCache pageCache = view.getPageCache();
        IDataModel model = view.getModel();
        Map<String, DynamicObject> map = new HashMap<>(2);

        // 生成新内码
        long entryId = DB.genLongId(pcEntityKey);
        // The entity comes from the thread holder or the page cache and is then held on this
        // thread, so the row added below is part of what onPluginDestroyed later serializes, once
        // a save has been triggered.
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(view, pcEntityKey);
        if (pcEntity != null) {
            // PC端分录的key
            String pcEntryKey = pageCache.get(mobEntryKey);
            DynamicObjectCollection pcEntryCollection = pcEntity.getDynamicObjectCollection(pcEntryKey);

            int currEntryRowIndex = model.getEntryCurrentRowIndex(mobEntryKey);
            // Seq is one-based: for current row index 2 the new PC row gets seq 3, and mobentryid
            // is written to mobile row 3 - 1 = 2, the current row itself.
            int nextEntryRowSeq = currEntryRowIndex + 1;
            // 新增一行
            DynamicObject newPcEntryRow = pcEntryCollection.addNew();

            // 给分录的id和序号赋值
            newPcEntryRow.set("id", entryId);
            newPcEntryRow.set("seq", nextEntryRowSeq);

            // Writing inside beginInit/endInit sets mobentryid as initialization data rather than
            // as an ordinary user edit.
            model.beginInit();
            // 给移动端的分录内码赋值
            model.setValue("mobentryid", entryId, nextEntryRowSeq - 1);
            model.endInit();

            // These two keys are what callers read the entity and the new row by.
            map.put("pcEntity", pcEntity);
            map.put("newPcEntryRow", newPcEntryRow);
        }
        return map;

    }

    /**
     * 当前单据pc实体对象保存到线程缓存，插件销毁时再持久化到页面缓存
     * 
     * @deprecated 不再推荐实时持久化缓存，允许线程缓存
     * @see #onPluginDestroyed(AbstractFormPlugin)
     * @see #savePcEntityToPageCacheOfCurrentThread(IFormView)
     */
    @Deprecated
    public static String savePcEntityToPageCache(IFormView pageView, DynamicObject pcEntity) {
        // Only the thread state changes here; the page cache is written later by
        // onPluginDestroyed, and the method always returns null.
        PC_ENTITY_THREAD_HOLDER.set(pcEntity);
        PC_ENTITY_SAVE_TRIGGERED.set(true);
        return null;
    }

    /**
     * Writes only when a save was triggered on this thread; a triggered save whose holder is null
     * stores null under the key instead of a serialized string.
     */
    private static void savePcEntityToPageCacheOfCurrentThread(IFormView pageView) {
        Boolean triggered = PC_ENTITY_SAVE_TRIGGERED.get();
        if (!triggered) {
            return;
        }
        DynamicObject pcEntity = PC_ENTITY_THREAD_HOLDER.get();
        String cacheString;
        if (pcEntity == null) {
            cacheString = null;
        } else {
            cacheString = serializeFromEntityToString(pcEntity);
        }
        pageView.getPageCache().putBigObject(BillTplConst.PC_ENTITY_CACHE, cacheString);
    }

    /**
     * pc端实体对象序列化
     */
    public static String serializeFromEntityToString(DynamicObject dynamicObject) {

        // Entry collections, entity state and type information are serialized, so rows and their
        // new/changed state survive the round trip; complex properties are left out and are
        // reloaded by loadRefence on deserialization.
        DataEntitySerializerOption option = new DataEntitySerializerOption();
        option.setIncludeComplexProperty(false);
        option.setIncludeCollectionProperty(true);
        option.setIncludeDataEntityState(true);
        option.setIncludeType(true);
        option.setDataEntityBinder(new IDataEntityBinder() {
            @Override
            public boolean isSerializProperty(IDataEntityProperty prop, DataEntitySerializerOption option) {
                // Localized-text and multi-select base data properties are always included; every
                // other property falls back to the default binder decision.
                if (prop instanceof DynamicLocaleProperty) {
                    return true;
                }
                if (prop instanceof MulBasedataProp) {
                    return true;
                }
                return IDataEntityBinder.super.isSerializProperty(prop, option);
            }
        });

        return DataEntitySerializer.serializerToString(dynamicObject, option);
    }

    /**
     * 对象反序列化
     */
    public static DynamicObject deserializeFromStringToEntity(String string, IDataEntityType dataEntityType) {
        DynamicObject dyn = (DynamicObject)DataEntitySerializer.deSerializerFromString(string, dataEntityType);
        // loadRefence fills in the referenced objects that the serializer left out, so the result
        // can be read like a loaded bill.
        BusinessDataReader.loadRefence(new DynamicObject[] {dyn}, dataEntityType);
        return dyn;
    }

    /**
     * 将PC端新增分录行的数据回填到移动端分录行
     * 
     * @param view
     * @param newPcEntryRow 新增分录对象
     * @param fieldMapping 字段映射
     */
    public static void updateMobNewEntrySetValue(IFormView view, String mobEntryKey,
        Map<String, PropertyNode> fieldMapping, Map<String, List<String>> mobEntryKeyToFiledKeys,
        DynamicObject newPcEntryRow, int currEntryRowIndex) {

        // For each mapping whose mobile field belongs to this entry, the PC field key is the
        // node's key minus its parent's key and a dot, e.g. "entry.qty" under parent "entry" gives
        // "qty", which is then read from the new PC row.
        IDataModel model = view.getModel();
        model.beginInit();
        List<String> mobEntryFieldKeys = mobEntryKeyToFiledKeys.get(mobEntryKey);
        for (Map.Entry<String, PropertyNode> stringPropertyNodeEntry : fieldMapping.entrySet()) {
            String mobFieldKey = stringPropertyNodeEntry.getKey();
            // Only mappings whose mobile field belongs to this entry are copied; if mobEntryKey
            // has no field list, mobEntryFieldKeys is null and this throws.
            if (!mobEntryFieldKeys.contains(mobFieldKey)) {
                continue;
            }
            PropertyNode propertyNode = stringPropertyNodeEntry.getValue();
            String pcFieldKey =
                StringUtils.substringAfter(propertyNode.getFieldKey(), propertyNode.getParentNode().getFieldKey() + ".");
            model.setValue(mobFieldKey, newPcEntryRow.get(pcFieldKey), currEntryRowIndex);
            // Each copied field is refreshed on the client for that row one by one.
            view.updateView(mobFieldKey, currEntryRowIndex);
        }
        model.endInit();
    }

    /**
     * 获取pc端实体对象
     */
    public static DynamicObject getPcEntityFromCache(IFormView view, String pcEntityKey) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(pcEntityKey);
        return getPcEntityFromCache(view, dataEntityType);
    }

    /**
     * 获取PC端实体对象
     * 
     * @param page 拥有PC端实体对象的移动端表单插件对象
     */
    public static DynamicObject getPcEntityFromCache(IMobilePage page) {
        // The entity key comes from the page's data source config, and the cache is read from the
        // page's storage view rather than from a view passed in.
        DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(page);
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(dataSourceConfig.getPcEntityKey());
        return getPcEntityFromCache(page.getPcEntityStorageView(), dataEntityType);
    }

    /**
     * 获取PC端实体对象，有从线程缓存的{@link #PC_ENTITY_THREAD_HOLDER}优化策略
     * 
     * @param view 视图
     * @param dataEntityType 实体类型
     * @return PC实体DynamicObject
     */
    private static DynamicObject getPcEntityFromCache(IFormView view, MainEntityType dataEntityType) {
        IPageCache mainPageCache = view.getPageCache();
        return getPcEntityFromCache(mainPageCache, dataEntityType);
    }

    /**
     * 获取PC端实体对象，有从线程缓存的{@link #PC_ENTITY_THREAD_HOLDER}优化策略
     * 
     * @param cache 缓存对象（可以是主表单的也可是子表单的）
     * @param dataEntityType 实体类型
     * @return PC实体DynamicObject
     */
    private static DynamicObject getPcEntityFromCache(IPageCache cache, MainEntityType dataEntityType) {
        // A held entity is returned as is, whatever dataEntityType or cache is passed, and even if
        // the page cache has changed since.
        DynamicObject dynamicObject = PC_ENTITY_THREAD_HOLDER.get();
        if (dynamicObject != null) {
            return dynamicObject;
        }
        String pcEntityCacheStr = cache.getBigObject(BillTplConst.PC_ENTITY_CACHE);
        // A missing or empty cache string means no entity has been stored yet, so null is
        // returned.
        if (StringUtils.isEmpty(pcEntityCacheStr)) {
            return null;
        }
        dynamicObject = EntityCacheHelper.deserializeFromStringToEntity(pcEntityCacheStr, dataEntityType);
        // 触发缓存
        PC_ENTITY_THREAD_HOLDER.set(dynamicObject);
        return dynamicObject;
    }

    /**
     * 获取移动端当前访问的分录下标
     */
    public static int getVisitingEntryIndex(IFormView view) {
        // The "row" page cache value must already be set; a missing or non-numeric value makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(view.getPageCache().get("row"));
    }

}
