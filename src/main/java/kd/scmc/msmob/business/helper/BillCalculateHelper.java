/*
 * Builds and filters the list of changed fields sent for recalculation. buildCalPropList parses a
 * JSON array into ChangedField objects. getDestMentryChangedFields then drops the entries whose
 * row index is marked for deletion in an operate-option variable keyed by bill id. It changes the
 * caller's list in place and returns that same list.
 */
package kd.scmc.msmob.business.helper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.msmob.pojo.ChangedField;

/**
 * 重算字段帮助类，重算时排除操作参数中记录的待删除分录行
 */
public class BillCalculateHelper {
    private static final Log log = LogFactory.getLog(BillCalculateHelper.class);


    /**
     * 解析计算服务入参json中的待重算字段
     */
    public static List<ChangedField> buildCalPropList(String fieldsStr) {
        // [{\"key\":\"actoutqty\",\"propType\":1},{\"key\":\"plannedoutqty\",\"propType\":1}]
        List<ChangedField> result = JSON.parseArray(fieldsStr, ChangedField.class);
        // A null parse result becomes an empty list, so callers never receive null from this
        // method.
        if (result == null) {
            result = new ArrayList<>(10);
        }
        return result;
    }

    /**
     * 排除待删除的分录行对应的重算字段
     * @param srcChangedFieldList 重算字段集合
     * @param billId 单据id
     * @param mainEntryKey  分录标识
     * @param operateOption  操作参数
     * @return 重算字段集合
     */
    public static List<ChangedField> getDestMentryChangedFields(List<ChangedField> srcChangedFieldList, Long billId, String mainEntryKey, OperateOption operateOption) {
        if (srcChangedFieldList == null || srcChangedFieldList.isEmpty() || operateOption == null) {return srcChangedFieldList;}
        Map<String, String> variables = operateOption.getVariables();
        // The variable name contains the bill id, so each bill in one operation carries its own
        // JSON map from entry key to the row indexes being deleted.
        String toDelEntryRowJson = variables.get("toDelPcEntryRowMap_" + billId);
        if(StringUtils.isEmpty(toDelEntryRowJson)){return srcChangedFieldList;}

        @SuppressWarnings("unchecked")
        Map<String, List<Integer>> toDelEntryRowMap = SerializationUtils.fromJsonString(toDelEntryRowJson, Map.class);
        // Only rows listed under mainEntryKey count. For example, with {entry:[0,2]} and
        // mainEntryKey entry, fields at rowIndex 0 and 2 are removed and a field at row 1 is kept.
        List<Integer> toDelMainEntryRows = toDelEntryRowMap.get(mainEntryKey);

        //移除行号在待删除行中的重算字段
        if (srcChangedFieldList != null && !srcChangedFieldList.isEmpty()
                && toDelMainEntryRows != null && !toDelMainEntryRows.isEmpty()) {
            Iterator<ChangedField> changedFieldIterator = srcChangedFieldList.iterator();
            while (changedFieldIterator.hasNext()) {
                ChangedField nextChangedField = changedFieldIterator.next();
                int rowIndex = nextChangedField.getRowIndex();
                if (toDelMainEntryRows.contains(rowIndex)) {
                    // Removal goes through the iterator, so the caller's list itself shrinks.
                    changedFieldIterator.remove();
                }
            }
        }
        // The same list object is returned; with no deletions for this entry, it is unchanged.
        return srcChangedFieldList;
    }
}
