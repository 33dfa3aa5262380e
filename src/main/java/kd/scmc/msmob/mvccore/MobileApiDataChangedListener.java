/*
 * Keeps the JSON copy of the API object in the page cache in step with the form model. On each
 * property change it reads the cached object, writes the new value into the mapped Java field and
 * serializes the object back. Header fields map directly, while entry fields are reached through
 * the entry's list field and the row index. Base-data values are stored as their primary key.
 */
package kd.scmc.msmob.mvccore;

import java.lang.reflect.Field;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;

public class MobileApiDataChangedListener<P extends AbstractFormPlugin & IMobileApiPage> implements IDataModelChangeListener {

    /**
     * Gives both the view used for the field mapping and the page cache that reSerialize writes
     * to.
     */
    protected final P formPlugin;

    public MobileApiDataChangedListener(P plugin) {
        this.formPlugin = plugin;
    }

    /**
     * Subclasses can extend this to do more work after the cache write.
     */
    protected void reSerialize(Object vo) {
        String jsonString = JsonUtils.serialize(vo);
        IPageCache pageCache = formPlugin.getView().getPageCache();
        pageCache.putBigObject(MobileApiConstants.API_PAGE_CACHE_KEY, jsonString);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        MobileFieldMapping mobileFieldMapping = MobileFieldMapping.construct(formPlugin.getView());
        // Only the first item of the change set is applied to the cached object.
        Object newValue = e.getChangeSet()[0].getNewValue();
        // A property whose parent is an entry type belongs to an entry grid, and that parent's
        // name is the entry key.
        boolean isInEntryGrid = e.getProperty().getParent() instanceof EntryType;
        String mobileFieldName = e.getProperty().getName();

        //从缓存中读取单据json 反序列化为java对象
        Object cachedObject = MobileApiRendererUtils.getCachedObject(formPlugin.getView());
        if (isInEntryGrid) {
            //处理分录修改值
            String entryName = e.getProperty().getParent().getName();
            // The model row index is used directly as the list index, so model rows and list
            // elements must stay in the same order.
            int rowIndex = e.getChangeSet()[0].getRowIndex();
            //取出变更字段对应的field 获取分录field对应的list
            Field entryCollectionField = mobileFieldMapping.get(entryName);
            List entryList = MobileReflectionUtils.getFieldValue(entryCollectionField, cachedObject);
            //获取分录列表中单个分录对应的字段
            Field entryField = mobileFieldMapping.getEntryField(entryName, mobileFieldName);

            //修改对应值
            Object changedEntryRow = entryList.get(rowIndex);
            // A field without a mapping is skipped, but the object is still reserialized below.
            if (entryField != null) {
                MobileReflectionUtils.setFieldValue(entryField, changedEntryRow,
                        newValue instanceof DynamicObject ? ((DynamicObject) newValue).getPkValue() : newValue);
            }
        } else {
            // 处理头字段修改值
            Field field = mobileFieldMapping.get(mobileFieldName);
            if (field != null) {
                if (newValue instanceof DynamicObject) {
                    // 处理基础资料字段 pkValue为实际的修改值
                    MobileReflectionUtils.setFieldValue(field, cachedObject, ((DynamicObject) newValue).getPkValue());
                } else {
                    MobileReflectionUtils.setFieldValue(field, cachedObject, newValue);
                }
            }
        }
        // java对象序列化为json存储
        reSerialize(cachedObject);
    }
}
