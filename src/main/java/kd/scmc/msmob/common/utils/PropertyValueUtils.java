/*
 * Decides whether a property change really altered the value, for use in property-changed
 * handlers. Reference objects are compared by primary key, and BigDecimals by compareTo, so 0 and
 * 0.000 count as equal. Every other pair of values reports a change, including two equal strings
 * or two nulls.
 */
package kd.scmc.msmob.common.utils;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public final class PropertyValueUtils {

    /**
     * 判断数据是否改变（给BigDecimal类型的设计的，可以过滤0与0.000000000000等0值的比较）
     * @param e Addin插件的属性变更参数
     * @param dataIndex 比较变量的索引值
     * @return boolean
     */
    public static boolean isValueChanged(PropertyChangedArgs e, int dataIndex) {
        ChangeData[] valueSet = e.getChangeSet();
        // dataIndex must lie within the change set, for example 0 when a single row changed;
        // otherwise the array access throws.
        Object newValue = valueSet[dataIndex].getNewValue();
        Object oldValue = valueSet[dataIndex].getOldValue();
        return isValueChanged(newValue, oldValue);
    }

    private static boolean isValueChanged(Object newValue, Object oldValue) {
        if (newValue instanceof DynamicObject && oldValue instanceof DynamicObject && newValue != null && oldValue != null) {
            if (((DynamicObject)newValue).getPkValue().equals(((DynamicObject)oldValue).getPkValue())) {
                return false;
            }
        }
        if (newValue instanceof BigDecimal && oldValue instanceof BigDecimal && newValue != null && oldValue != null) {
            // compareTo ignores scale, so 1.0 against 1.00 gives 0 and is reported as unchanged,
            // while equals would treat them as different.
            if (((BigDecimal)newValue).compareTo((BigDecimal)oldValue) == 0) {
                return false;
            }
        }
        return true;
    }

}
