/*
 * Copies values from a mobile entity onto a PC-side bill according to a field mapping and returns
 * that bill. getPcEntity loads the target through getDynamicObject, which picks either a stored
 * bill or a pushed bill in memory, depending on the operation's variables. setMainValue then
 * writes header values at once and collects entry fields by entry key. After setPushBillEntryId
 * has aligned row ids for an unsaved push, PC entry rows are matched by primary key against the
 * mobile rows' mobentryid, and the collected fields are copied row by row.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.PropertyNode;

public class Mob2PcEntityTranslatorHelper {

    private static final Log log = LogFactory.getLog(Mob2PcEntityTranslatorHelper.class);

    public static DynamicObject getPcEntity(DynamicObject dataEntity, DataSourceConfig dataSourceConfig, OperateOption operateOption) {
        // The mobile entity's billid is the PC bill's id; an empty id is rejected inside
        // getDynamicObject.
        DynamicObject pcDynamicObject = getDynamicObject(dataEntity.getString("billid"), dataSourceConfig.getPcEntityKey(), operateOption);

        Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
        // Maps each PC entry key to the mobile field keys mapped into that entry; filled by
        // setMainValue.
        Map<String, List<String>> entryFiledMap = new HashMap<>(16);


        for (Map.Entry<String, PropertyNode> fieldMappingItem : fieldMapping.entrySet()) {

            PropertyNode pcField = fieldMappingItem.getValue();
            setMainValue(fieldMappingItem, pcField, pcDynamicObject, dataEntity, entryFiledMap);
        }
        // Must run before the row matching below: on an unsaved push the PC rows receive the
        // mobile ids, so the primary key comparison can find them.
        setPushBillEntryId(dataEntity, operateOption, pcDynamicObject);
        // 处理分录数据
        for (Map.Entry<String, List<String>> entryFieldMappingItem : entryFiledMap.entrySet()) {

            DynamicObjectCollection pcSaveDynamicObjectCollection = new DynamicObjectCollection();
            DynamicObjectCollection pcEntryCollection = pcDynamicObject.getDynamicObjectCollection(entryFieldMappingItem.getKey());
            // Every PC entry is matched against the same mobile rows in entryentity.
            DynamicObjectCollection mobEntryCollection = dataEntity.getDynamicObjectCollection("entryentity");
            // A null or empty PC entry is left unchanged.
            if (pcEntryCollection != null && !pcEntryCollection.isEmpty()) {
                for (int i = 0; i < pcEntryCollection.size(); i++) {
                    DynamicObject pcItem = pcEntryCollection.get(i);
                    Object pcPkValue = pcItem.getPkValue();
                    for (int k = 0; k < mobEntryCollection.size(); k++) {
                        DynamicObject mobItem = mobEntryCollection.get(k);
                        Object mobPkValue = mobItem.getLong("mobentryid");


                        // A PC row is copied only when its primary key equals a mobile row's
                        // mobentryid; unmatched PC rows are left out of the saved collection.
                        if (pcPkValue.equals(mobPkValue)) {
                            List<String> entryFieldList = entryFieldMappingItem.getValue();
                            for (String entryField : entryFieldList) {

                                PropertyNode propertyNode = fieldMapping.get(entryField);
                                String fieldKey = propertyNode.getFieldKey();
                                Object value = mobItem.get(entryField);

                                // The PC field key carries the entry prefix, which is stripped to
                                // get the row property: for entry key "billentry" and field key
                                // "billentry.qty" the row property is "qty".
                                pcItem.set(StringUtils.substringAfter(fieldKey, entryFieldMappingItem.getKey() + "."), value);
                            }
                            pcSaveDynamicObjectCollection.add(pcItem);
                        }
                    }
                }
                // Matched rows replace the whole entry collection.
                pcDynamicObject.set(entryFieldMappingItem.getKey(), pcSaveDynamicObjectCollection);
            }
        }
        return pcDynamicObject;
    }

    /**
     * 下推单子分录id添加
     */
    public static void setPushBillEntryId(DynamicObject mobDataEntity, OperateOption operateOption, DynamicObject pcBill) {
        // Acts only when convertResult and isPushSaved are both present and isPushSaved is
        // "false"; in any other case the bill is untouched.
        Map<String, String> opVariables = operateOption.getVariables();
        String convertResult = opVariables.get("convertResult");
        String isPushSaved = opVariables.get("isPushSaved");
        if (StringUtils.isNotEmpty(convertResult) && StringUtils.isNotEmpty(isPushSaved)) {
            // 下推情况
            if ("false".equals(isPushSaved)) {
                // mob下推未保存表单 将单据内码 id设置为mob移动端明细id
                String pcEntryKey = operateOption.getVariableValue("entryentity");
                if (StringUtils.isNotEmpty(pcEntryKey)) {
                    DynamicObjectCollection mobEntryCollection = mobDataEntity.getDynamicObjectCollection("entryentity");
                    DynamicObjectCollection pcEntryCollection = pcBill.getDynamicObjectCollection(pcEntryKey);
                    // Rows are paired by position up to the shorter list: with 3 mobile rows and 2
                    // PC rows, only the first two PC rows get new ids.
                    for (int i = 0; i < mobEntryCollection.size() && i < pcEntryCollection.size(); i++) {
                        DynamicObject pcEntryRow = pcEntryCollection.get(i);
                        DynamicObject mobEntryRow = mobEntryCollection.get(i);
                        // 移动端明细id
                        long mobEntryId = mobEntryRow.getLong("mobentryid");
                        pcEntryRow.set("id", mobEntryId);
                    }
                }
            }
        }
    }


    /**
     * Here dataEntity is the PC bill and billData the mobile entity; the mapping key is the mobile
     * field key. A header field is written at once. An entry field is queued in entryFiledMap
     * under its entry's field key. Any other node climbs one level and retries. Each mapped node
     * therefore needs an ancestor of main or entity type, or the climb ends in a
     * NullPointerException.
     */
    public static void setMainValue(Map.Entry<String, PropertyNode> fieldMappingItem, PropertyNode pcField, DynamicObject dataEntity, DynamicObject billData, Map<String, List<String>> entryFiledMap) {
        PropertyNode parentNode = pcField.getParentNode();
        if (parentNode.getType() instanceof MainEntityType) {
            // Read from the mapping entry rather than pcField, so after climbing the original
            // field's key is still used.
            String pcFieldKey = fieldMappingItem.getValue().getFieldKey();
            Object pcValueOj = dataEntity.get(pcFieldKey);
            Object mobValueOj = billData.get(fieldMappingItem.getKey());

            //基础资料对象处理
            if (mobValueOj instanceof DynamicObject) {
                DynamicObject mobValue = (DynamicObject) mobValueOj;
                DynamicObject pcValue = (DynamicObject) pcValueOj;
                if (pcValue == null || !pcValue.getPkValue().equals(mobValue.getPkValue())) {
                    MainEntityType pcMainEntityType = (MainEntityType) dataEntity.getDynamicObjectType();
                    BasedataProp basedataProp = (BasedataProp) pcMainEntityType.findProperty(pcFieldKey);
                    DynamicObject pcNewValue = BusinessDataServiceHelper.loadSingleFromCache(mobValue.getPkValue(), (DynamicObjectType) basedataProp.getComplexType(dataEntity));
                    basedataProp.setValue(dataEntity, pcNewValue);

                }
            } else {
                // Plain values are copied as-is, so a null mobile value clears the PC field.
                dataEntity.set(pcFieldKey, mobValueOj);
            }
        } else if (parentNode.getType() instanceof EntityType) {
            List<String> fieldKeys = entryFiledMap.get(parentNode.getFieldKey());
            if (fieldKeys == null) {
                List<String> keys = new ArrayList<>();
                keys.add(fieldMappingItem.getKey());
                entryFiledMap.put(parentNode.getFieldKey(), keys);
            } else {
                fieldKeys.add(fieldMappingItem.getKey());
                entryFiledMap.put(parentNode.getFieldKey(), fieldKeys);
            }
        } else {
            // pcField is replaced by its parent while fieldMappingItem stays the same.
            setMainValue(fieldMappingItem, pcField.getParentNode(), dataEntity, billData, entryFiledMap);
        }
    }

    /**
     * Without convertResult this is a plain edit and the stored bill is loaded. With
     * convertResult, the stored bill is loaded only if isPushSaved is "true"; otherwise BotpHelper
     * supplies the pushed bill. Each stored load first checks that the id still exists and throws
     * a refresh message if it does not.
     */
    public static DynamicObject getDynamicObject(String pcId, String pcEntityKey, OperateOption operateOption) {
        log.info("调用Mob2PcEntityTranslatorHelper方法“getDynamicObject”传入参数，pcId“{}”，pcEntityKey“{}”，operateOption“{}”", pcId, pcEntityKey, operateOption);
        if (StringUtils.isEmpty(pcId) || StringUtils.isEmpty(pcEntityKey) || operateOption == null) {
            String errMsg = ResManager.loadKDString("调用Mob2PcEntityTranslatorHelper的getDynamicObject方法的入参“pcId”或“pcEntityKey”或“operateOption”不能为空，请检查。", "Mob2PcEntityTranslatorHelper_0", "scmc-msmob-form", new Object[0]);
            throw new KDBizException(errMsg);
        }
        Map<String, String> opVariables = operateOption.getVariables();
        String convertResult = opVariables.get("convertResult");
        if (StringUtils.isEmpty(convertResult)) {

            if (!QueryServiceHelper.exists(pcEntityKey, pcId)) {
                throw new KDBizException(ResManager.loadKDString("数据已不存在，请刷新页面。", "Mob2PcEntityTranslatorHelper_1", "scmc-msmob-form", new Object[0]));
            }
            return BusinessDataServiceHelper.loadSingle(pcId, pcEntityKey);
        } else {
            String isPushSaved = opVariables.get("isPushSaved");
            // 单据已保存下推，直接加载pc端新单据
            if (StringUtils.isNotEmpty(isPushSaved) && "true".equals(isPushSaved)) {
                if (!QueryServiceHelper.exists(pcEntityKey, pcId)) {
                    throw new KDBizException(ResManager.loadKDString("数据已不存在，请刷新页面。", "Mob2PcEntityTranslatorHelper_1", "scmc-msmob-form", new Object[0]));
                }
                return BusinessDataServiceHelper.loadSingle(pcId, pcEntityKey);
            } else {
                // 未保存下推，加载内存单据
                return BotpHelper.getPushBill(convertResult, false);
            }
        }
    }

}
