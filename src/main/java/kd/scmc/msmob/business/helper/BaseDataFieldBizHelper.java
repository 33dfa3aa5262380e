/*
 * Collects the ids of the base-data records referenced by the rows of a multi-select base-data
 * field value.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 基础资料操作逻辑帮助类
 */
public class BaseDataFieldBizHelper {

    /**
     * 获取表格字段多选基础资料附件表格对应的基础资料id
     * @param mulBDFieldValue 表格字段多选基础资料附件表格
     * @return 基础资料id 数组
     */
    public static Object[] getMultiBaseDataIdArr(Object mulBDFieldValue){
        List<Long> attachMentIds = new ArrayList<>(10);
        if(mulBDFieldValue instanceof DynamicObjectCollection){
            DynamicObjectCollection dyColl = (DynamicObjectCollection) mulBDFieldValue;
            for(DynamicObject dyObj : dyColl){
                // The row's second property is read as a DynamicObject, and its id is collected.
                // Rows where that property is null are skipped.
                DynamicObject dyObject = dyObj.getDynamicObject(1);
                if(dyObject != null){
                    attachMentIds.add(dyObject.getLong("id"));
                }
            }
        }
        // Any value that is not a DynamicObjectCollection, including null, gives an empty array.
        return attachMentIds.toArray();
    }
}
