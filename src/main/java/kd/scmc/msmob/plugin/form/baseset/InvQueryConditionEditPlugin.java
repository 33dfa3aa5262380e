/*
 * Shows a mobile form of stock-balance query conditions opened from a source document, fills its
 * condition fields from that document, and opens or returns a real-time balance query. On
 * creation, the caller's custom parameters are copied into the page cache as strings, the source
 * document is deserialized, and each mapped filter field is given the value of its source field in
 * the current entry or sub-entry row. Visibility, the query filter and the type-field lookup all
 * re-read the mapping config from the cache. The query button builds a QFilter from the condition
 * fields and either returns it to a parent result page or opens the result page and forwards that
 * page's return data upward. Warehouse and location pickers are narrowed by organization and by
 * the chosen warehouse.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.servicehelper.util.DynamicObjectSerializeUtil;
import kd.scmc.msmob.business.helper.BaseDataFieldBizHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.business.helper.WareHouseIsolateHelper;
import kd.scmc.msmob.business.helper.WarehouseHelper;
import kd.scmc.msmob.common.consts.SCMCBaseBillMobConst;
import kd.scmc.msmob.common.utils.ArrayUtils;
import kd.scmc.msmob.common.utils.FormUtils;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.common.utils.PageUtils;
import kd.scmc.msmob.pojo.InvQueryConfig;
import kd.scmc.msmob.pojo.InvQueryFieldMappingRelation;

public class InvQueryConditionEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    /**
     * 联查单据实体数据
     */
    protected DynamicObject entityData;
    
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("query");
        // Both pickers route to beforeF7Select below, which chooses the filter by field key.
        FormUtils.addF7Listener(this, "location", "warehouse");
    }
    
    @Override
    public void afterCreateNewData(EventObject e) {
        IFormView view = this.getView();
        IPageCache pageCache = this.getPageCache();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Boolean isEditable = formShowParameter.getCustomParam("isEditable");
        String srcFilterFrom = formShowParameter.getCustomParam("srcFilterFrom"); // 来源
        String invQueryItemKey = formShowParameter.getCustomParam("invQueryItemKey");
        String invQueryConfigStr = formShowParameter.getCustomParam("invQueryConfig"); // 即时库存属性映射关系定义，JSON格式
        String expandQFilterObj = formShowParameter.getCustomParam("expandQFilter"); // 扩展过滤条件
        Boolean isSubEntry = formShowParameter.getCustomParam("isSubEntry");// 是否来自子单据体
        String mobFormKeyOfMainPage = formShowParameter.getCustomParam("mobFormKeyOfMainPage"); //在PC端，联查移动单据的formKey
        String currMainEntryRowIndex = formShowParameter.getCustomParam("currMainEntryRowIndex"); 

        // isSubEntry and isEditable are unboxed or dereferenced without a null check, so the
        // caller must always pass both parameters.
        if (isSubEntry) {
            String mobFormKeyOfSubPage = formShowParameter.getCustomParam("mobFormKeyOfSubPage"); //在PC端，联查移动单据的formKey
            String currSubEntryRowIndex = formShowParameter.getCustomParam("currSubEntryRowIndex");
            // The sub-entry row index is cached only for sub-entry launches; getSubEntryFieldValue
            // and the sub-entry branch of dealWithFieldValue read it back from here.
            pageCache.put("mobFormKeyOfSubPage", mobFormKeyOfSubPage);
            pageCache.put("currSubEntryRowIndex", currSubEntryRowIndex);
        }

        pageCache.put("expandQFilter", expandQFilterObj);
        pageCache.put("mobFormKeyOfSubPage", mobFormKeyOfMainPage);
        // May be null when the source has no entry row; getEntryFieldValue then returns null and
        // dealWithFieldValue leaves item-class values untouched.
        pageCache.put("currMainEntryRowIndex", currMainEntryRowIndex);
        pageCache.put("isSubEntry", isSubEntry.toString());
        pageCache.put("isEditable", isEditable.toString());
        pageCache.put("srcFilterFrom", srcFilterFrom);
        pageCache.put("invQueryItemKey", invQueryItemKey);
        pageCache.put("invQueryConfig", invQueryConfigStr);
        
        
        // 获取联查源单的实体数据
        String pcEntityKey = formShowParameter.getCustomParam("pcEntityKey"); // 联查的PC端单据实体
        String pcEntityStr = formShowParameter.getCustomParam("datasource"); // 联查的PC端单据的实体数据
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(pcEntityKey); // 实体类型
        // 反序列化
        Object[] pcEntityCaches = DynamicObjectSerializeUtil.deserialize(pcEntityStr, dataEntityType);
        this.entityData = (DynamicObject)pcEntityCaches[0]; // 联查源单实体数据
        
        // 设置过滤条件字段
        this.setModelValue();
    }
    
    private void setModelValue() {
        // Without source data nothing is prefilled and the condition fields keep their defaults.
        if (this.entityData == null)
            return;
        
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String invQueryConfigStr = formShowParameter.getCustomParam("invQueryConfig"); // 即时库存属性映射关系定义，JSON格式
        
        // 从PC端的单据实体， 获取相应的值
        InvQueryConfig invQueryConfig = SerializationUtils.fromJsonString(invQueryConfigStr, InvQueryConfig.class);
        List<InvQueryFieldMappingRelation> invQueryFieldMappingRelations = invQueryConfig.getInvQueryFieldMappingRelations();
        
        // Only mappings flagged as filters are copied; for each, the source value is read by
        // pcFieldKey and written to the mapped condition field, then that field is refreshed on
        // screen.
        for (InvQueryFieldMappingRelation fieldMappingRelation : invQueryFieldMappingRelations) {
            
            Boolean isFilter = fieldMappingRelation.getFilter();
            
            if (!isFilter) //不是过滤字段, 不作处理
                continue;
            
            // 移动端字段
            String invFilterFieldKey = fieldMappingRelation.getInvFilterFieldKey(); 
            
            // PC端联查的单据字段
            String pcFieldKey = fieldMappingRelation.getPcFieldKey();
            Object fieldValue = this.getFieldValue(this.entityData, pcFieldKey);
            // Setting material or warehouse here also fires propertyChanged, which clears auxpty
            // or location; a mapping that fills those dependent fields should come after the field
            // it depends on.
            model.setValue(invFilterFieldKey, fieldValue);
            
            view.updateView(invFilterFieldKey);
        }
    }
    
    private Object getFieldValue(DynamicObject entityData, String pcFieldKey) {
        
        Object fieldValue = null;
        // Only the last segment is used to find the property, e.g. "billentry.material" looks up
        // "material"; the header branch still reads with the full key.
        String tempPcFieldKey = pcFieldKey.contains(".") ? pcFieldKey.substring(pcFieldKey.lastIndexOf(".") + 1) : pcFieldKey;
        // If no property is found, none of the three branches match, fieldValue stays null and
        // dealWithFieldValue receives a null property.
        IDataEntityProperty property = ((BillEntityType)entityData.getDynamicObjectType()).findProperty(tempPcFieldKey); // 先查询字段元素，再判断是否是表头字段/表体字段或分录字段
        
        if (this.isHeadProp(property)) { // 表头字段
            fieldValue = entityData.get(pcFieldKey);
        } else if (this.isSubEntryProp(property)) { // 子分录字段
            IDataEntityType parent = property.getParent(); // 子分录
            IDataEntityType entry = parent.getParent(); // 分录
            String pcEntryKey = entry.getName();
            String pcSubEntryKey = parent.getName();
            fieldValue = this.getSubEntryFieldValue(entityData, pcEntryKey, pcSubEntryKey, pcFieldKey);
        } else if (this.isEntryProp(property)) { // 单据分录字段
            String entryKey = property.getParent().getName();
            fieldValue =  this.getEntryFieldValue(entityData, entryKey, pcFieldKey);
        }
        
        // 特殊处理：多选基础资料、类型字段和基础资料字段
        fieldValue = this.dealWithFieldValue(entityData, property, fieldValue);
        return fieldValue;
    }
    
    private Object dealWithFieldValue(DynamicObject entityData, IDataEntityProperty property, Object fieldValue) {
    
        if (property instanceof MulBasedataProp) {
            fieldValue = BaseDataFieldBizHelper.getMultiBaseDataIdArr(fieldValue);
        } else if (fieldValue != null && (property instanceof ItemClassProp)) { // 类型字段
            IDataModel model = this.getModel();
            IPageCache pageCache = this.getPageCache();
            String currMainEntryRowIndexStr = pageCache.get("currMainEntryRowIndex");
            // Item-class handling needs the current entry row; without a cached row index the
            // value is returned unchanged.
            if (StringUtils.isEmpty(currMainEntryRowIndexStr)) {
                return fieldValue;
            }
            int currMainEntryRowIndex = Integer.parseInt(currMainEntryRowIndexStr);
            
            // An item-class field stores its base-data type in a separate property; that
            // property's value is read from the same row so the matching condition field gets the
            // type as well.
            String baseDataTypeFieldKey = ((ItemClassProp)property).getTypePropName();
            IDataEntityType parent = property.getParent();
            if (parent instanceof SubEntryType) { // 单据子分录
                
                String currSubEntryRowIndexStr = pageCache.get("currSubEntryRowIndex");
                if (StringUtils.isEmpty(currSubEntryRowIndexStr)) {
                    return fieldValue;
                }
                String subEntryKey = parent.getName();
                String entryKey = parent.getParent().getName();
                DynamicObjectCollection entryRowColl = entityData.getDynamicObjectCollection(entryKey);
                DynamicObject entryRow = entryRowColl.get(currMainEntryRowIndex);
                DynamicObjectCollection subEntryRowColl = entryRow.getDynamicObjectCollection(subEntryKey);
                int currSubEntryRowIndex = Integer.parseInt(currSubEntryRowIndexStr);
                DynamicObject subEntryRow = subEntryRowColl.get(currSubEntryRowIndex);
                Object baseDataTypeValue = subEntryRow.get(baseDataTypeFieldKey);
                
                StringBuilder fullBaseDataTypeKey = new StringBuilder();
                // The full key is rebuilt as entry.subentry.typeProp, e.g.
                // "billentry.subentryentity.materialtype", because mappings are looked up by the
                // exact pcFieldKey string.
                fullBaseDataTypeKey.append(entryKey).append('.')
                                   .append(subEntryKey).append('.')
                                   .append(baseDataTypeFieldKey);
                String baseDataTypeFilterFieldKey = this.getPcFieldKeyToInvFilterFieldKey(fullBaseDataTypeKey.toString());
                // When no mapping targets the type field, the type is not copied and only the
                // item-class value itself is returned.
                if (StringUtils.isEmpty(baseDataTypeFilterFieldKey)) {
                    return fieldValue;
                }
                // This only sets the type's condition field; fieldValue itself is returned
                // unchanged at the end.
                model.setValue(baseDataTypeFilterFieldKey, baseDataTypeValue);
                
            } else if (parent instanceof EntryType) { // 单据分录
                
                String entryKey = parent.getName();
                DynamicObjectCollection entryRowColl = entityData.getDynamicObjectCollection(entryKey);
                DynamicObject entryRow = entryRowColl.get(currMainEntryRowIndex);
                Object baseDataTypeValue = entryRow.get(baseDataTypeFieldKey);
                
                StringBuilder fullBaseDataTypeKey = new StringBuilder();
                // For a plain entry the key is entry.typeProp, two segments instead of three; an
                // item-class field on the header matches neither branch and gets no type copy.
                fullBaseDataTypeKey.append(entryKey).append('.')
                                   .append(baseDataTypeFieldKey);
                String baseDataTypeFilterFieldKey = this.getPcFieldKeyToInvFilterFieldKey(fullBaseDataTypeKey.toString());
                if (StringUtils.isEmpty(baseDataTypeFilterFieldKey)) {
                    return fieldValue;
                }
                model.setValue(baseDataTypeFilterFieldKey, baseDataTypeValue);
            }
        } else if (fieldValue != null && (property instanceof BasedataProp)) { // 基础数据字段
            
            // The source value is cast to a DynamicObject here, so a base-data source field must
            // hold a loaded object, not a bare id.
            IDataEntityProperty masterIdProp = ((RefEntityType)((DynamicObject)fieldValue).getDynamicObjectType()).findProperty("masterid"); // 获取基础资料元数据的masterid属性
            
            // The value is replaced only when the referenced type has a masterid property that is
            // itself base data; otherwise the original object is kept.
            if (masterIdProp instanceof BasedataProp) {
                fieldValue = ((DynamicObject)fieldValue).get("masterid");
            }
        }
        
        return fieldValue;
    }
    
    private String getPcFieldKeyToInvFilterFieldKey(String pcFieldKey) {
        // Re-parses the config on each call and returns the condition field of the first mapping
        // whose pcFieldKey matches exactly, or an empty string when none does.
        IPageCache pageCache = this.getPageCache();
        String invQueryConfigStr = pageCache.get("invQueryConfig");
        InvQueryConfig invQueryConfig = SerializationUtils.fromJsonString(invQueryConfigStr, InvQueryConfig.class);
        List<InvQueryFieldMappingRelation> invQueryFieldMappingRelations = invQueryConfig.getInvQueryFieldMappingRelations();
        for (InvQueryFieldMappingRelation fieldMappingRelation : invQueryFieldMappingRelations) {
            if (pcFieldKey.equals(fieldMappingRelation.getPcFieldKey())) {
                return fieldMappingRelation.getInvFilterFieldKey();
            }
        }
        return "";
    }
    
    private boolean isHeadProp(IDataEntityProperty property) {
        return property == null ? false : (property.getParent() instanceof MainEntityType); // 是主实体属性
    }
    
    private boolean isSubEntryProp(IDataEntityProperty property) {
        return property == null ? false : (property.getParent() instanceof SubEntryType); // 是子分录实体属性
    }
    
    private boolean isEntryProp(IDataEntityProperty property) {
        // Sub-entry properties are ruled out explicitly so this check never claims a property that
        // isSubEntryProp already handles; null gives false.
        return !this.isSubEntryProp(property) && property != null && (property.getParent() instanceof EntryType); // 是分录实体属性
    }
    
    private Object getEntryFieldValue(DynamicObject currEntityObject, String pcEntryKey, String pcEntryFieldKey) {
        // Reads the field from the row at the cached main entry index; the index must be within
        // the collection or get() fails.
        IPageCache pageCache = this.getPageCache();
        String currMainEntryRowIndexStr = pageCache.get("currMainEntryRowIndex");
        // 查询源单没有分录行索引
        if (currMainEntryRowIndexStr == null) {
            return null;
        }
        
        DynamicObjectCollection entryRowColl = currEntityObject.getDynamicObjectCollection(pcEntryKey);
        int currMainEntryRowIndex = Integer.parseInt(currMainEntryRowIndexStr);
        DynamicObject currEntryRow = entryRowColl.get(currMainEntryRowIndex);
        // Entry rows are read by the bare field name, so "billentry.qty" becomes "qty".
        pcEntryFieldKey = pcEntryFieldKey.contains(".") ? pcEntryFieldKey.substring(pcEntryFieldKey.lastIndexOf(".") + 1) : pcEntryFieldKey;
        return currEntryRow.get(pcEntryFieldKey);
    }
    
    private Object getSubEntryFieldValue(DynamicObject currEntityObject, String pcEntryKey, String pcSubEntryKey, String pcSubEntryFieldKey) {
        // Unlike the entry variant there is no guard: both row indexes must be cached and parse as
        // integers, so this is only reached for sub-entry launches.
        IPageCache pageCache = this.getPageCache();
        String currMainEntryRowIndexStr = pageCache.get("currMainEntryRowIndex");
        String currSubEntryRowIndexStr = pageCache.get("currSubEntryRowIndex");
        int currMainEntryRowIndex = Integer.parseInt(currMainEntryRowIndexStr);
        int currSubEntryRowIndex = Integer.parseInt(currSubEntryRowIndexStr);
        DynamicObjectCollection entryRowColl = currEntityObject.getDynamicObjectCollection(pcEntryKey);
        DynamicObject entryRow = entryRowColl.get(currMainEntryRowIndex);
        DynamicObjectCollection subEntryRowColl = entryRow.getDynamicObjectCollection(pcSubEntryKey);
        DynamicObject currSubEntryRow = subEntryRowColl.get(currSubEntryRowIndex);
        pcSubEntryFieldKey = pcSubEntryFieldKey.contains(".") ? pcSubEntryFieldKey.substring(pcSubEntryFieldKey.lastIndexOf(".") + 1) : pcSubEntryFieldKey;
        return currSubEntryRow.get(pcSubEntryFieldKey);
    }
    
    @Override
    public void click(EventObject e) {
        super.click(e);
        Control control = (Control)e.getSource();
        String ctrlKey = control.getKey();
        switch (ctrlKey) {
            case "query":
                this.query();
                break;
        }
    }
    
    private void query() {
        // Collects the condition filter plus the cached launch flags into one parameter map, then
        // either hands it back to a parent result page or opens a new result page with it.
        IPageCache pageCache = this.getPageCache();
        
        // 设置联查库存余额表的过滤条件
        // 即时余额表的过滤条件，需要根据具体的值进行设值
        QFilter qFilter = this.buildInvRealBalanceFilter();
        
        // 转向即时库存余额表列表页面
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        String isEditableStr = pageCache.get("isEditable");
        String srcFilterFrom = pageCache.get("srcFilterFrom");
        String isSubEntryStr = pageCache.get("isSubEntry");
        String invQueryItemKey = pageCache.get("invQueryItemKey");
        // Missing cached flags default to false instead of failing in Boolean.valueOf.
        Boolean isEditable = StringUtils.isEmpty(isEditableStr) ? Boolean.FALSE : Boolean.valueOf(isEditableStr);
        Boolean isSubEntry = StringUtils.isEmpty(isSubEntryStr) ? Boolean.FALSE : Boolean.valueOf(isSubEntryStr);
        customParams.put("isEditable", isEditable);
        String expandFilterObj = pageCache.get("expandQFilter");
        // The caller's extra filter arrives serialized and is rebuilt before being ANDed with the
        // field conditions; an empty string means no extra filter.
        QFilter expandFilter = StringUtils.isNotEmpty(expandFilterObj) ? QFilter.fromSerializedString(expandFilterObj) : null;
        // 扩展过滤条件与基础字段过滤条件相与
        qFilter = expandFilter == null ? qFilter : qFilter.and(expandFilter);
        // The filter travels as a serialized string in the custom parameters, so the receiving
        // page must deserialize it.
        customParams.put("filterCondition", qFilter.toSerializedString());
        customParams.put("srcFilterFrom", srcFilterFrom); // 来源
        customParams.put("isSubEntry", isSubEntry);
        customParams.put("invQueryItemKey", invQueryItemKey);
        String isFromResultPage = this.getView().getFormShowParameter().getCustomParam("isFromResultPage"); // 是否来自结果页面，是，则返回参数，不打开查询页面
        // When reopened from the result page, the new conditions go back to that page and this
        // page closes instead of stacking another result page.
        if ("true".equals(isFromResultPage)) {
            // 返回参数给上级页面，并关闭当前页面
            this.getView().returnDataToParent(customParams);
            this.getView().close();
        } else {
            CloseCallBack closeCallBack = new CloseCallBack(this, "queryOpCallBack");
            // The source document parameters are passed on so the result page receives the same
            // source key, mapping config and serialized data.
            customParams.put("pcEntityKey", this.getView().getFormShowParameter().getCustomParam("pcEntityKey"));
            customParams.put("invQueryConfig", this.getView().getFormShowParameter().getCustomParam("invQueryConfig"));
            customParams.put("datasource", this.getView().getFormShowParameter().getCustomParam("datasource"));
            this.showInvQueryResultList(customParams, closeCallBack);
        }
    }
    
    private void showInvQueryResultList(Map<String, Object> customParams, CloseCallBack closeCallBack) {
        // Opens the result page only when an organization is chosen; with no org nothing is shown
        // and no message is given.
        IDataModel model = this.getModel();
        IFormView currentView = this.getView();
        DynamicObject org = (DynamicObject)model.getValue("org");
        if (org != null) {
            Long orgId = Long.valueOf(org.getPkValue().toString());
            // Checks the user's permission on the real-time balance report for the chosen org,
            // using the report's app id, entity key and permission item.
            boolean hasViewPermission = PermissionHelper.checkPermission(orgId, 
                    MetaUtils.getPcAppId("im_inv_realbalance"),
                    "im_inv_realbalance",
                    "47150e89000000ac");
            // The from-condition flag is put in the parameters before the permission check, but it
            // is only used when the page opens.
            customParams.put(InvQueryResultListPlugin.FORM_PARAMETER_FROM_CONDITION, true);
            if (hasViewPermission) {
                PageUtils.showFormPage(currentView, "msmob_invqueryresult", customParams, closeCallBack);
            } else {
                String errMsg = ResManager.loadKDString("您没有即时库存余额表的查询权限，请检查。", "InvQueryConditionEditPlugin_INVQUERY_PERMVIEW", "scmc-msmob-form");
                currentView.showErrorNotification(errMsg);
            }
        }
    }
    
    // 设置联查库存余额表的过滤条件
    private QFilter buildInvRealBalanceFilter() {
        // Starts from an always-true base condition and adds one condition per filled filter
        // field, so the result is valid even when every field is empty.
        IDataModel model = this.getModel();
        IPageCache pageCache = this.getPageCache();
        String invQueryConfigStr = pageCache.get("invQueryConfig");
        InvQueryConfig invQueryConfig = SerializationUtils.fromJsonString(invQueryConfigStr, InvQueryConfig.class);
        List<InvQueryFieldMappingRelation> invQueryFieldMappingRelations = invQueryConfig.getInvQueryFieldMappingRelations();
        QFilter invRealBalanceFilter = new QFilter("1", "=", SCMCBaseBillMobConst.IDENT_EQ_VAL);
        
        for (InvQueryFieldMappingRelation invQueryFieldMapping : invQueryFieldMappingRelations) {
            Boolean isFilter = invQueryFieldMapping.getFilter();
            // Non-filter mappings are hidden fields on this page and never contribute to the
            // query.
            if (!isFilter) {
                continue;
            }
            String invRealBalFieldkey = invQueryFieldMapping.getRealBalFieldKey(); // 即时库存属性对照页面上的属性字段
            String invFilterFieldKey = invQueryFieldMapping.getInvFilterFieldKey();
            Object fieldValue = model.getValue(invFilterFieldKey);
            // Empty fields are left out rather than matching null; a field holding "" is treated
            // as empty too.
            if (fieldValue == null || "".equals(fieldValue)) {
                continue;
            }
            
            if (fieldValue instanceof DynamicObject) {
                // Base-data values filter by id on the report field, e.g. material holding id 100
                // gives "material.id = 100".
                Long id = ((DynamicObject)fieldValue).getLong("id");
                StringBuilder newFieldKey = new StringBuilder();
                newFieldKey.append(invRealBalFieldkey).append('.')
                           .append("id");
                invRealBalanceFilter.and(newFieldKey.toString(), "=", id);
            } else if (fieldValue instanceof Object[]) { // 数组类型
                // Arrays, such as the multi-select id arrays made in dealWithFieldValue, become an
                // "in" condition; other values use equality.
                invRealBalanceFilter.and(invRealBalFieldkey, "in", fieldValue);
            } else {
                invRealBalanceFilter.and(invRealBalFieldkey, "=", fieldValue);
            }
        }
        
        return invRealBalanceFilter;
    }
    
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String fieldKey = e.getProperty().getName();
        switch (fieldKey) {
            case "material":
                this.materialChanged();
                break;
            case "warehouse":
                this.warehouseChanged();
                break;
        }
    }
    
    private void warehouseChanged() {
        // A location chosen earlier may not belong to the new warehouse, so it is cleared.
        this.getModel().setValue("location", null); // 清除库位
    }
    
    private void materialChanged() {
        IDataModel model = this.getModel();
        // Auxiliary properties depend on the material, so the old value is cleared when the
        // material changes.
        model.setValue("auxpty", null);
    }
    
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String fieldKey = e.getProperty().getName();
        IDataModel bill = this.getModel();
        ListShowParameter showParameter = (ListShowParameter)e.getFormShowParameter();

        switch (fieldKey) {
            case "location":
                this.setLocationFilter(e, bill, showParameter);
                break;
            case "warehouse":
                this.setWarehouseFilter(e, showParameter);
                break;
        }
    }
    
    /**
     * Limits the location picker to the locations listed on the chosen warehouse's entry rows;
     * without a warehouse the picker is cancelled with a message.
     */
    protected void setLocationFilter(BeforeF7SelectEvent e, IDataModel bill, ListShowParameter showParameter) {
        DynamicObject warehouse = (DynamicObject)bill.getValue("warehouse");
        if (warehouse == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择仓库信息。", "QueryMaterialInvAccPlugin_4", "scmc-msmob-form"));
            e.setCancel(true);
        } else {
            DynamicObjectCollection locationDyc = warehouse.getDynamicObjectCollection("entryentity");
            String locationKey = "location.id";
            // Warehouse entry rows are grouped by their location id and only the distinct ids are
            // kept for the "in" filter.
            Map<Object, List<DynamicObject>> locationIdMap = ArrayUtils.getDynamicObjectsMap(locationKey, locationDyc.toArray(new DynamicObject[0]));
            QFilter qFilter = new QFilter("id", "in", locationIdMap.keySet().toArray(new Object[0]));
            showParameter.getListFilterParameter().setFilter(qFilter);
        }
    }
    
    protected void setWarehouseFilter(BeforeF7SelectEvent e, ListShowParameter showParameter) {
        // Orgs come from the chosen org or, when none is chosen, from the JSON list in the
        // HasPermissionAndStartedInvOrg parameter; an absent or empty list leaves orgIds empty.
        DynamicObject org = (DynamicObject)this.getModel().getValue("org");
        List<Object> orgIds = new ArrayList<>();
        if (org == null) {
            String pkSet = (String)this.getView().getFormShowParameter().getCustomParams().get("HasPermissionAndStartedInvOrg");
            orgIds = (pkSet != null && !pkSet.isEmpty()) ? (List<Object>)SerializationUtils.fromJsonString(pkSet, List.class) : orgIds;
        } else {
            orgIds.add(org.getPkValue());
        }
        List<Long> isolateOrgList = new ArrayList<>(orgIds.size());
        List<Long> notIsolateOrgList = new ArrayList<>(orgIds.size());
        List<Long> longOrgIds = this.getLongOrgIds(orgIds);
        // Splits the orgs into those with warehouse isolation and those without, filling the two
        // lists passed in.
        WareHouseIsolateHelper.buildIsolateList(longOrgIds, isolateOrgList, notIsolateOrgList);
        List<Long> wareHouseIds = new ArrayList<>(16);
        // Only isolated orgs: just the warehouses the current user is assigned to in them.
        if (!isolateOrgList.isEmpty() && notIsolateOrgList.isEmpty()) {
            List<DynamicObject> warehouses = WareHouseIsolateHelper.getWarehouseByUserIdAndOrgId(UserServiceHelper.getCurrentUserId(), isolateOrgList, null);
            for (DynamicObject warehouse : warehouses) {
                wareHouseIds.add(Long.valueOf(warehouse.getLong("id")));
            }
        } else if (!isolateOrgList.isEmpty()) {
            // Both kinds: all warehouses of non-isolated orgs plus the user's warehouses in
            // isolated orgs, merged in a set so a warehouse found both ways appears once; e.g.
            // {1,2} and {2,3} give {1,2,3}.
            List<Long> allWarehouse = WarehouseHelper.getAllWarehouse(new ArrayList<>(notIsolateOrgList));
            Set<Long> warehouseIdSet = new HashSet<>(allWarehouse);
            List<DynamicObject> warehouses = WareHouseIsolateHelper.getWarehouseByUserIdAndOrgId(UserServiceHelper.getCurrentUserId(), isolateOrgList, null);
            for (DynamicObject warehouse : warehouses) {
                warehouseIdSet.add(Long.valueOf(warehouse.getLong("id")));
            }
            wareHouseIds.addAll(warehouseIdSet);
        } else if (!notIsolateOrgList.isEmpty()) {
            // Only non-isolated orgs: every warehouse of those orgs, with no user restriction.
            wareHouseIds = WarehouseHelper.getAllWarehouse(new ArrayList<>(notIsolateOrgList));
        } else {
            // When neither list gets an org, e.g. orgIds is empty, warehouses are looked up with
            // the raw org list.
            wareHouseIds = WarehouseHelper.getAllWarehouse(orgIds);
        }
        List<QFilter> filterList = new ArrayList<>(1);
        // The warehouse list is replaced by a single id filter, so only the ids collected above
        // can be picked.
        filterList.add(new QFilter("id", "in", wareHouseIds));
        showParameter.getListFilterParameter().setQFilters(filterList);
    }
    
    private List<Long> getLongOrgIds(List<Object> orgIds) {
        // Org ids parsed from JSON may arrive as Integer when small, so they are widened to Long;
        // every other element must already be a Long or the cast fails.
        List<Long> longOrgIds = new ArrayList<>(orgIds.size());
        if (orgIds.isEmpty()) {
            return longOrgIds;
        }
        for (Object orgId : orgIds) {
            if (orgId instanceof Integer) {
                longOrgIds.add(Long.parseLong(orgId.toString()));
            } else {
                longOrgIds.add((Long)orgId);
            }
        }
        return longOrgIds;
    }
    
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Null return data, such as a result page closed without returning anything, is ignored
        // and this page stays open.
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        if (returnData == null)
            return;
        switch (actionId) {
            case "queryOpCallBack":
                this.queryOpCallBack(returnData);
                break;
        }
    }

    private void queryOpCallBack(Object returnData) {
        // Passes the result page's data straight to this page's parent and closes, so the caller
        // gets the selection directly.
        IFormView view = this.getView();
        view.returnDataToParent(returnData);
        view.close();
    }
    
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.setVisible();
    }
    
    /**
     * Hides every model field, then shows the condition fields of filter mappings; non-filter
     * mappings stay hidden, as do fields the config does not mention.
     */
    private void setVisible() {
        this.hideAllFilterKeys();
        IFormView view = this.getView();
        IPageCache pageCache = this.getPageCache();
        String invQueryConfigStr = pageCache.get("invQueryConfig");
        InvQueryConfig invQueryConfig = SerializationUtils.fromJsonString(invQueryConfigStr, InvQueryConfig.class);
        List<InvQueryFieldMappingRelation> invQueryFieldMappingRelations = invQueryConfig.getInvQueryFieldMappingRelations();
        // Condition keys are grouped by their filter flag, giving at most two groups, so
        // setVisible is called once per group.
        Map<Boolean, List<String>> visibleToFilterFieldKeys = new HashMap<>(16);
        for (InvQueryFieldMappingRelation fieldMappingRelation : invQueryFieldMappingRelations) {
            Boolean isFilter = fieldMappingRelation.getFilter();
            String invFilterFieldKey = fieldMappingRelation.getInvFilterFieldKey();
            List<String> invFilterFieldKeys = visibleToFilterFieldKeys.get(isFilter);
            if (invFilterFieldKeys == null) {
                invFilterFieldKeys = new ArrayList<>(10);
            }
            invFilterFieldKeys.add(invFilterFieldKey);
            visibleToFilterFieldKeys.put(isFilter , invFilterFieldKeys);
        }
        
        for (Map.Entry<Boolean, List<String>> visibleToFieldKeyEntry : visibleToFilterFieldKeys.entrySet()) { // 设置可见的字段的过滤条件的可见性
            Boolean isFilter = visibleToFieldKeyEntry.getKey();
            List<String> invFilterFieldKeys = visibleToFieldKeyEntry.getValue();
            // The group's flag is used directly as the visibility value, so filter fields become
            // visible and the others stay hidden.
            view.setVisible(isFilter, invFilterFieldKeys.toArray(new String[invFilterFieldKeys.size()]));
        }
    }
    
    private void hideAllFilterKeys() { // 隐藏所有的属性
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        // Every field of the form's model is hidden, not only the mapped ones, so any field meant
        // to show must have a filter mapping.
        Set<String> invFilterFieldkeys = model.getDataEntityType().getAllFields().keySet();
        view.setVisible(Boolean.FALSE, invFilterFieldkeys.toArray(new String[invFilterFieldkeys.size()]));
    }
}
