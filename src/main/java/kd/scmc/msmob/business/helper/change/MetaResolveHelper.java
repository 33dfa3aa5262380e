/*
 * Reads a mobile page's entity metadata and records in a MobilePageRelation each field whose
 * direct parent is an entry type, together with that entry's name.
 */
package kd.scmc.msmob.business.helper.change;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * 元数据处理帮助类
 * @ClassName : MetaResolveHelper
 */
public class MetaResolveHelper {

    /**
     * 解析移动端页面元数据
     * @param mobilePageId 移动端页面mobile identifier
     * @return 移动端页面关系
     */
    public static MobilePageRelation resolveMobilePage(String mobilePageId) {
        // 获取元数据
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mobilePageId);
        Map<String, IDataEntityProperty> allFields = mainEntityType.getAllFields();
        MobilePageRelation mobilePageRelation = new MobilePageRelation();
        allFields.forEach( (key, property) ->{
            IDataEntityType parent = property.getParent();
            // Fields whose parent is not an entry type are left out, so getEntryNameByFieldName
            // returns null for them.
            if (parent instanceof EntryType) {
                mobilePageRelation.addFieldEntry(key, parent.getName());
            }
        });
        return mobilePageRelation;

    }
}
