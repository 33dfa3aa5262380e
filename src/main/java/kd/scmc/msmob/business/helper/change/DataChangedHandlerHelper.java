/*
 * Keeps a PC document entity, cached in the page cache of a storage view, in step with edits made
 * on a mobile form or a mobile entry-edit page. Property changes, entry row adds, manual edits and
 * entry row deletes all follow the same path. Each reads the cached entity through
 * EntityCacheHelper and walks the VisitingContext path down to the nested data being edited. It
 * then writes the change there, runs the optional handler and then the registered extension
 * plugins, and saves the result back to the cache. Last, it reloads the mobile page or the
 * entry-edit fields from that cached entity.
 */
package kd.scmc.msmob.business.helper.change;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.entity.property.FlexProp;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.flex.FlexService;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.field.FlexEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;
import kd.scmc.msmob.business.helper.change.context.RowAddedContext;
import kd.scmc.msmob.business.helper.change.context.RowDeletedContext;
import kd.scmc.msmob.business.helper.change.extension.EntryPageFieldsExtension;
import kd.scmc.msmob.business.helper.change.extension.EntryRowAddedExtension;
import kd.scmc.msmob.business.helper.change.extension.EntryRowDeletedExtension;
import kd.scmc.msmob.business.helper.change.extension.PropertyChangedExtension;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowDeletedHandler;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;
import kd.scmc.msmob.business.helper.change.handler.ManualChangeEntryValueHandler;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;

/**
 * <li/>数据变化操作的辅助类<br>
 *
 */
public class DataChangedHandlerHelper {

	private static Log LOG = LogFactory.getLog(DataChangedHandlerHelper.class);

	/**
	 * 属性改变事件后统一处理
	 *
	 * @param pluginPage  表单插件
	 * @param handler     后置插件的事件类
	 * @param e           事件参数
	 */
	public static <P extends AbstractFormPlugin & IMobilePage, H extends IPropertyChangedHandler> void onPropertyChanged(P pluginPage,
			H handler, PropertyChangedArgs e) {
		// Every cache read and write below goes through this view's page cache, so the same view
		// must be used for loading and saving.
		IFormView pcEntityStorageView = pluginPage.getPcEntityStorageView();
		ChangeData[] changeSet = e.getChangeSet();
		// Only the first change in the set is handled; an empty change set makes this index throw.
		ChangeData changeData = changeSet[0];
		DynamicObject changedDataEntity = changeData.getDataEntity();
		// 是否是主实体数据
		boolean isMain = changedDataEntity.getDataEntityType().getParent() == null;
		int rowIndex = changeData.getRowIndex();
		// The mobile row index is replaced by the page's getIndex result, and that value is the
		// row used in the PC entry collection.
		rowIndex = pluginPage.getIndex(rowIndex);
		Object newValue = changeData.getNewValue();
		Object oldValue = changeData.getOldValue();
		String mobileFieldName = e.getProperty().getName();
		VisitingContext visitingContext = pluginPage.getVisitingContext();
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(pluginPage);
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(pcEntityStorageView, dataSourceConfig.getPcEntityKey());
		Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
		// Mobile fields without a PC mapping stop here, before any context is built or any cache
		// write happens.
		PropertyNode pcPropertyNode = fieldMapping.get(mobileFieldName);
		if(pcPropertyNode == null){
			return;
		}
		String pcFieldKey = pcPropertyNode.getFieldKey();
		// The PC field key is passed so that multilingual values can be turned into locale maps
		// before they are compared.
		if(equals(oldValue,newValue,pcFieldKey)){
			LOG.info("旧值和新值相同，未触发值改变");
			//旧值和新值相同，未触发值改变
			return;
		}
		LOG.info("旧值和新值不相同，触发值改变");
		//初始化上下文
		PropertyChangedContext context = new PropertyChangedContext(pcEntityFromCache, visitingContext);
		context.setPropertyChangedArgs(e);
		context.setRowIndex(rowIndex);
		context.setNewValue(newValue);
		context.setOldValue(oldValue);
		context.setMobileFieldName(mobileFieldName);
		context.setMain(isMain);
		if (isMain) {
			context.setPcFieldName(pcFieldKey);
			// Header fields are written through getValue, so a multilingual collection is stored
			// as a localeid-to-text map; any other value is stored unchanged.
			pcEntityFromCache.set(pcFieldKey, getValue(pcFieldKey, newValue));
			context.setChangePcData(pcEntityFromCache);
		//分录数据
		} else {
			// For entry fields, the parent node gives the PC entry key, while the field name comes
			// from the node's type name rather than its field key.
			String pcEntryName = pcPropertyNode.getParentNode().getFieldKey();
			String pcFieldName = pcPropertyNode.getType().getName();
			context.setPcEntryName(pcEntryName);
			context.setPcFieldName(pcFieldName);
			//数据改变时，pc数据对象和移动端表单传递的entryRowIndex和fieldName能唯一确定一条数据
			DynamicObject visitingData = getVisitingDataByContext(pcEntityFromCache, visitingContext);
			DynamicObjectCollection pcEntryCollection = visitingData.getDynamicObjectCollection(pcEntryName);
			// The PC row is picked by the mapped index; an index outside the collection throws.
			DynamicObject changedData = pcEntryCollection.get(rowIndex);
			// Unlike the header branch, the raw new value is written without the getValue
			// conversion.
			changedData.set(pcFieldName, newValue);
			context.setChangePcData(changedData);
		}
		// The handler runs before the extensions, so the extensions see whatever the handler
		// changed in the context.
		if (handler != null) {
			handler.onPropertyChanged(context);
		}
		//调用属性改变动态插件
		invokePropertyChangedExtension(pluginPage, context);
		//获取计算后的数据
		DynamicObject calculatedResult = context.getCalculatedResult();
		// The context's calculated result, not the entity loaded above, is what gets cached.
		EntityCacheHelper.savePcEntityToPageCache(pcEntityStorageView, calculatedResult);
		//为true时将计算后的PC单据数据加载到移动端页面
		boolean loadPc = pluginPage.isLoadPcEntityToMobilePage();
		if (loadPc) {
			LOG.info("触发执行方法loadPcEntityToMobilePage的key :{}", mobileFieldName);
			DataSourceHelper.loadPcEntityToMobilePage(pluginPage, calculatedResult, true);
		}
		
	}

	/**
	 * <p>
	 *     删除未改变的分录：清除未改变的分录数据；
	 * </p>
	 * 返回清理后的 PC 单据数据对象
	 */
	public static <P extends AbstractFormPlugin & IMobilePage> DynamicObject purgeUnchangedEntries(P pluginPage, IEntryRowDeletedHandler entryRowDeletedHandler) {
		IFormView pcEntityStorageView = pluginPage.getPcEntityStorageView();
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(pluginPage);

		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(pcEntityStorageView, dataSourceConfig.getPcEntityKey());
		// Entries are found from the mobile form's own entity types; an entry is cleaned only if
		// it has a mapping to a PC entry.
		IDataModel model = pluginPage.getView().getModel();
		MainEntityType dataEntityType = model.getDataEntityType();
		Map<String, EntityType> allEntities = dataEntityType.getAllEntities();

		RowDeletedContext rowDeletedContext = null;
		for (Map.Entry<String, EntityType> entityTypeEntry : allEntities.entrySet()) {
			EntityType entityType = entityTypeEntry.getValue();
			if (!(entityType instanceof EntryType)) {
				continue;
			}

			// The mobile entry key, which is the map key of the entity type, selects the mapping
			// relationship that gives the PC entry key.
			Optional<EntryMappingRelationship> any = dataSourceConfig.getEntryMappingRelationships().stream().filter(relationship -> relationship.getMobEntryKey().equals(entityTypeEntry.getKey())).findAny();
			if(!any.isPresent()) {
				continue;
			}

			String pcEntryName = any.get().getPcEntryKey();
			VisitingContext visitingContext = pluginPage.getVisitingContext();
			DynamicObject visitingDataByContext = getVisitingDataByContext(pcEntityFromCache, visitingContext);
			DynamicObjectCollection entryList = visitingDataByContext.getDynamicObjectCollection(pcEntryName);
			// Rows are walked from last to first, so deleting row i does not shift the indices of
			// rows still to be visited.
			for (int i = entryList.size()-1; i >= 0; i--) {
				DynamicObject entry = entryList.get(i);
				DataEntityState entryState = entry.getDataEntityState();

				// 排除已保存的分录、排除加载后进行了更新的分录（判断真实变更属性，排除 seq 字段）
				if (entryState.getFromDatabase() || (entryState.isBizChanged() && isChangeEntry(entryState))) {
					continue;
				}

				// Each delete removes the mobile row and the PC row and runs the handler and
				// extensions; only the context from the last delete is kept.
				rowDeletedContext = deleteEntry(pluginPage, entryRowDeletedHandler, any.get().getMobEntryKey(), i, dataSourceConfig);
			}
		}

		// With nothing deleted, the cached entity is returned and the page is not reloaded.
		if(rowDeletedContext == null) {
			return pcEntityFromCache;
		}
		DynamicObject calculatedResult = rowDeletedContext.getCalculatedResult();
		// 将清理后的数据加载到移动端页面
		DataSourceHelper.loadPcEntityToMobilePage(pluginPage, calculatedResult, true);

		return calculatedResult;
	}

	/**
	 * 判断真实业务数据是否发生变化
	 *
	 * @param entryState 分录实体属性
	 */
	private static boolean isChangeEntry(DataEntityState entryState) {
		// Returns true if any business-changed property other than seq exists. For example, a set
		// of {seq} gives false, while {seq, qty} gives true.
		Iterator<IDataEntityProperty> iterator = entryState.getBizChangedProperties().iterator();

		boolean isChange = false;
		while (iterator.hasNext()) {
			IDataEntityProperty property = iterator.next();
			if("seq".equals(property.getName())) {
				continue;
			}
			// 只要包含了一个除 seq 字段的属性 即认为是改变的匹配
			isChange = true;
		}
		return isChange;
	}


	/**
	 *
	 * 判断值是否相同
	 *
	 * @param oldValue   旧值
	 * @param newValue   新值
	 * @param pcFieldKey     字段标识
	 * @return  旧值是否与新值相同
	 */
	public static boolean equals(Object oldValue, Object newValue, String pcFieldKey){
		// Two nulls count as equal, and one null against a value counts as changed; later branches
		// can then dereference oldValue safely.
		if(oldValue == null && newValue == null){
			return true;
		}
		if(oldValue == null && newValue != null){
			return false;
		}
		if(oldValue != null && newValue == null){
			return false;
		}
		// Multilingual values are compared as localeid-to-text maps. For example, new {zh_CN:"A",
		// en_US:"B"} against old {zh_CN:"A", en_US:"C"} finds en_US differing and returns false.
		if(newValue instanceof LocaleDynamicObjectCollection){
			Map<String,String> convertedNewMap = (Map<String,String>) getValue(pcFieldKey,newValue);
			Map<String,String> convertedOldMap = (Map<String,String>) getValue(pcFieldKey ,oldValue);
			//遍历多语中所有的值，如果有一个值变化，则此字段的值变化了
			return !convertedNewMap.entrySet().stream().filter(stringStringEntry -> !stringStringEntry.getValue().equals(convertedOldMap.get(stringStringEntry.getKey()))).findAny().isPresent();
		}
		//基础资料按主键比较，多选基础资料按主键列表比较
		if(newValue instanceof DynamicObject){
			LOG.info("“值改变触发：key为{}”",pcFieldKey);
			// Base data is compared by primary key as strings, so a Long 100 and a String "100"
			// both give "100" and count as equal.
			return equalsByDynamicObject((DynamicObject) oldValue,(DynamicObject) newValue);
		} else if(newValue instanceof MulBasedataDynamicObjectCollection){
			// Multi-select base data compares ordered lists of fbasedataid_id. The same ids in a
			// different order, such as [1,2] against [2,1], count as changed.
			return equalsByMulBaseData((MulBasedataDynamicObjectCollection)oldValue,(MulBasedataDynamicObjectCollection)newValue);
		}
		// Any other value uses its own equals; a BigDecimal 1.0 against 1.00 counts as changed
		// because BigDecimal.equals compares scale.
		return oldValue.equals(newValue);
	}



	private static boolean equalsByDynamicObject(DynamicObject oldValue, DynamicObject newValue) {
		Object newPkValue= newValue.getPkValue();
		Object oldPkValue = oldValue.getPkValue();
		String newId = String.valueOf(newPkValue);
		String oldId = String.valueOf(oldPkValue);
		LOG.info("动态对象的id,newId：{},oldId：{},equals结果为：{}",newId,oldId,newId.equals(oldId));
		// When both keys are null, both strings are "null", so the objects count as equal.
		return newId.equals(oldId);
	}

	private static boolean equalsByMulBaseData(MulBasedataDynamicObjectCollection oldValue, MulBasedataDynamicObjectCollection newValue) {
		// Sixteen is only the initial capacity; the list grows as needed.
		ArrayList<Long> newIds = new ArrayList<Long>(16);
		for (DynamicObject newDyn : newValue) {
			long newId = newDyn.getLong("fbasedataid_id");
			newIds.add(newId);
		}

		ArrayList<Long> oldIds = new ArrayList<Long>(16);
		for (DynamicObject oldDyn : oldValue) {
			long oldId = oldDyn.getLong("fbasedataid_id");
			oldIds.add(oldId);
		}
		return newIds.equals(oldIds);
	}


	/**
	 * <li/>默认不对新值做处理处理<br>
	 * <li/>多语字段时，将新值封装为map<br>
	 *
	 * @param fieldName 字段标识
	 * @param newValue  属性改变新值
	 * @return 默认返回newValue
	 */
	public static Object getValue(String fieldName, Object newValue) {
		// Null stays null, and non-multilingual values pass through unchanged. A multilingual
		// collection becomes a HashMap of localeid to the text of fieldName; an empty collection
		// gives an empty map, and a repeated localeid keeps the last text read.
		if (newValue == null) {
			return null;
		}
		if (newValue instanceof LocaleDynamicObjectCollection) {
			LocaleDynamicObjectCollection localeDynamicObjectCollection = (LocaleDynamicObjectCollection) newValue;
			Map<String, String> langMap = new HashMap<>();
			if (!localeDynamicObjectCollection.isEmpty()) {
				for (DynamicObject object : localeDynamicObjectCollection) {
					String localeid = object.getString("localeid");
					String name = object.getString(fieldName);
					langMap.put(localeid, name);
				}

			}
			return langMap;
		}
		return newValue;
	}


	/**
	 * <li/>调用属性修改动态扩展插件<br>
	 *
	 * @param plugin 表单插件
	 * @param context 上下文
	 */
	private static void invokePropertyChangedExtension( AbstractFormPlugin plugin, PropertyChangedContext context){
		// The extension point name selects which registered PropertyChangedExtension plugins are
		// called; the lambda returns null because no result is used.
		PluginProxy<PropertyChangedExtension> pluginProxy = PluginProxy.create(PropertyChangedExtension.class,"mpscmm.msmob.tpl.extension.property.changed");
		pluginProxy.callReplace(extension -> {
			extension.onPropertyChanged(plugin.getView().getEntityId(),context.getPcEntityName(),plugin , context);
			return null;
		});
	}

	/**
	 * <li/>调用分录行新增后，调用动态插件的方法<br>
	 *
	 * @param plugin        表单插件
	 * @param context       上下文
	 */
	private static void invokeEntryRowAddedExtension(AbstractFormPlugin plugin, RowAddedContext context) {
		// Extensions receive the mobile form id, the PC entity name and the PC entry key, so they
		// can act only on the entries they handle.
		PluginProxy<EntryRowAddedExtension> pluginProxy = PluginProxy.create(EntryRowAddedExtension.class,"mpscmm.msmob.tpl.extension.entry.added");
		pluginProxy.callReplace(extension -> {
			extension.afterEntryAddedOperation(plugin.getView().getEntityId(),context.getPcEntityName(),context.getPcEntryKey(),plugin , context);
			return null;
		});
	}

	/**
	 *  <li/>调用分录行删除后，调用动态插件的方法<br>
	 *
	 * @param plugin         表单插件
	 * @param rowDeletedContext 上下文
	 */
	private static void invokeEntryDeletedExtension(AbstractFormPlugin  plugin, RowDeletedContext rowDeletedContext) {
		// Called after the handler and before the row is removed from the PC collection, so
		// extensions can still read the deleted row through the context.
		PluginProxy<EntryRowDeletedExtension> pluginProxy = PluginProxy.create(EntryRowDeletedExtension.class,"mpscmm.msmob.tpl.extension.entry.deleted");
		pluginProxy.callReplace(extension -> {
			extension.onEntryDeleted(plugin.getView().getEntityId(),rowDeletedContext.getPcEntityName(),rowDeletedContext.getPcEntryKey(),plugin , rowDeletedContext);
			return null;
		});
	}

	/**
	 * 删除移动端分录行及PC单据中对应的分录，并将结果加载到移动端页面
	 *
	 * @param plugin          表单插件
	 * @param handler         删除分录后的后置插件
	 * @param mobileEntryKey  移动端分录标识
	 * @param deletedRowIndex 删除的行下标
	 */
	public static <P extends AbstractFormPlugin & IMobilePage, H extends IEntryRowDeletedHandler> void deleteEntry(P plugin, H handler, String mobileEntryKey, int deletedRowIndex) {
		// Wrapper that performs the delete and then reloads the whole mobile page from the
		// context's calculated result.
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		RowDeletedContext rowDeletedContext = deleteEntry(plugin, handler, mobileEntryKey, deletedRowIndex, dataSourceConfig);
		DynamicObject calculatedResult = rowDeletedContext.getCalculatedResult();
		DataSourceHelper.loadPcEntityToMobilePage(plugin, calculatedResult, true);
	}

	public static <P extends AbstractFormPlugin & IMobilePage, H extends IEntryRowDeletedHandler> RowDeletedContext deleteEntry(P plugin, H handler, String mobileEntryKey, int deletedRowIndex, DataSourceConfig dataSourceConfig) {
		// The PC index is taken before the mobile row is deleted from the model.
		int deletedPcRowIndex = plugin.getIndex(deletedRowIndex);
		plugin.getView().getModel().deleteEntryRow(mobileEntryKey, deletedRowIndex);
		DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(plugin.getPcEntityStorageView(), dataSourceConfig.getPcEntityKey());
		DynamicObject visitingDataByContext = getVisitingDataByContext(pcEntity, plugin.getVisitingContext());
		String pcEntryKey = getPcEntryNameByMobileEntryName(mobileEntryKey, dataSourceConfig);
		DynamicObjectCollection billEntry = visitingDataByContext.getDynamicObjectCollection(pcEntryKey);
		// The deleted row is captured before any handler runs, and the context carries it to the
		// handler and the extensions.
		DynamicObject deletedEntry = billEntry.get(deletedPcRowIndex);

		RowDeletedContext rowDeletedContext = new RowDeletedContext(pcEntity, pcEntryKey, deletedEntry, deletedPcRowIndex, plugin.getVisitingContext());
		//调用后置插件
		if (handler != null) {
			handler.onEntryRowDeleted(rowDeletedContext);
		}
		//调用动态插件
		invokeEntryDeletedExtension(plugin, rowDeletedContext);
		// After the handler and extensions, the PC row is removed only if it still exists and the
		// row at the same index still has its primary key. This stops a different row being
		// removed if a callback has already changed the collection.
		DynamicObject billentryDeleteEntry = billEntry.stream().filter(dynamicObject -> dynamicObject.getPkValue() == deletedEntry.getPkValue()).findAny().orElse(null);
		if (billentryDeleteEntry != null) {
			if ((billEntry.get(deletedPcRowIndex)).getPkValue().equals(deletedEntry.getPkValue())) {
				billEntry.remove(deletedPcRowIndex);
			}
		}

		DataEntityState dataEntityState = pcEntity.getDataEntityState();
		// Marks the entity state as having removed items.
		dataEntityState.setRemovedItems(Boolean.TRUE);

		// Renumbers seq from 1 in collection order. For example, deleting the second of rows 1, 2
		// and 3 leaves rows numbered 1 and 2.
		for (int i = 0; i < billEntry.size(); i++) {
			DynamicObject entryData = billEntry.get(i);
			entryData.set("seq", i + 1);
		}

		//保存数据到页面缓存
		EntityCacheHelper.savePcEntityToPageCache(plugin.getPcEntityStorageView(), rowDeletedContext.getCalculatedResult());
		return rowDeletedContext;
	}

	/**
	 * <li/>根据移动端分录标识获取对应的PC单据分录标识<br>
	 *
	 * <li/>dataSourceConfig中有匹配的分录映射关系，则取映射关系里的pcEntryKey，否则从dataSourceConfig的字段映射关系中获取分录key<br>
	 *
	 * <li/>不可用于分录映射关系比字段映射关系多的情况<br>
	 *
	 * @param mobileEntryKey 移动端分录标识
	 * @param  dataSourceConfig 数据源配置
	 * @return PC分录标识
	 */
	public static String getPcEntryNameByMobileEntryName(String mobileEntryKey,DataSourceConfig dataSourceConfig) {
		List<EntryMappingRelationship> entryMappingRelationships = dataSourceConfig.getEntryMappingRelationships();
		Optional<EntryMappingRelationship> any = entryMappingRelationships.stream().filter(relationship -> relationship.getMobEntryKey().equals(mobileEntryKey)).findAny();
		if(any.isPresent()){
			return any.get().getPcEntryKey();
		}
		// The fallback ignores mobileEntryKey. It returns the entry key of the first mapped field
		// whose parent is an entry type, in map iteration order, or null if there is none.
		Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
		for (Map.Entry<String, PropertyNode> mapEntry : fieldMapping.entrySet()) {
			PropertyNode propertyNode = mapEntry.getValue();
			PropertyNode parentNode = propertyNode.getParentNode();
			if(parentNode != null && parentNode.getType() instanceof EntryType){
				return parentNode.getFieldKey();
			}
		}
		// 不可用于分录映射关系比字段映射关系多的情况
		return null;
	}

	public static DynamicObject getVisitingDataByContext(DynamicObject pcEntityFromCache, VisitingContext visitingContext) {
		// Public entry point that starts the walk at the first level of the visiting path.
		return getVisitingDataByContext(pcEntityFromCache,visitingContext,0);
	}

	/**
	 * 获取分录访问上下文中的分录数据
	 *
	 * @param pcEntityFromCache pc单据的数据
	 */
	private static DynamicObject getVisitingDataByContext(DynamicObject pcEntityFromCache, VisitingContext visitingContext, int index) {
		// Descends one EntryMappingIndex per call. For example, the path [(entryA,2), (subB,0)]
		// yields entryA row 2, then its subB row 0. A null or empty context yields the entity
		// itself, meaning the header.
		if(visitingContext != null && !visitingContext.getEntryMappingIndices().isEmpty()){
			List<EntryMappingIndex> entryMappingIndices = visitingContext.getEntryMappingIndices();
			if(index == entryMappingIndices.size()){
				return pcEntityFromCache;
			}
			EntryMappingIndex entryMappingIndex = entryMappingIndices.get(index);
			DynamicObject dynamicObject = pcEntityFromCache.getDynamicObjectCollection(entryMappingIndex.getPcEntryName()).get(entryMappingIndex.getEntryIndex());
			return getVisitingDataByContext(dynamicObject,visitingContext,index+1);
		}
		return pcEntityFromCache;
	}

	/**
	 * 新增分录后执行的方法
	 *
	 * @param plugin      移动端表单插件
	 * @param handler     新增分录后的后置插件
	 * @param mobileEntryKey   分录实体key
	 * @param args        新增按钮操作后的参数
	 */
	public static <P extends AbstractFormPlugin & IMobilePage, H extends IEntryRowAddedHandler > void afterEntryAddedOperation(P plugin,H handler, String mobileEntryKey, AfterDoOperationEventArgs args) {
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		String pcEntityKey = dataSourceConfig.getPcEntityKey();
		String pcEntryKey = getPcEntryNameByMobileEntryName(mobileEntryKey, dataSourceConfig);
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(plugin.getPcEntityStorageView(), pcEntityKey);
		VisitingContext visitingContext = plugin.getVisitingContext();
		DynamicObject entryHolder = getVisitingDataByContext(pcEntityFromCache, visitingContext);
		DynamicObjectCollection pcEntryCollection = entryHolder.getDynamicObjectCollection(pcEntryKey);
		// 新增一行
		DynamicObject newPcEntryRow = pcEntryCollection.addNew();
		int currentEntryRowCount = pcEntryCollection.getRowCount();
		//生成分录id
		long generatedNewEntryId = DB.genLongId(pcEntityKey);
		newPcEntryRow.set("id", generatedNewEntryId);

		if(newPcEntryRow.containsProperty("seq")){
			newPcEntryRow.set("seq", currentEntryRowCount);
		}
		//新增上下文
		RowAddedContext rowAddedContext = new RowAddedContext(pcEntityFromCache,plugin.getVisitingContext());
		rowAddedContext.setArgs(args);
		rowAddedContext.setPcEntityKey(pcEntityKey);
		rowAddedContext.setPcEntryKey(pcEntryKey);
		rowAddedContext.setMobileEntryKey(mobileEntryKey);
		rowAddedContext.setNewEntryRowData(newPcEntryRow);
		if (handler != null) {
			handler.onEntryRowAdded(rowAddedContext);
		}
		invokeEntryRowAddedExtension(plugin, rowAddedContext);
		//重置业务变更标记，未编辑的新增行在清理未改变分录时会被删除
		newPcEntryRow.getDataEntityState().setBizChanged(false);

		// Here the loaded entity itself is cached and reloaded, not a calculated result from the
		// context.
		EntityCacheHelper.savePcEntityToPageCache(plugin.getPcEntityStorageView(), pcEntityFromCache);
		DataSourceHelper.loadPcEntityToMobilePage(plugin, pcEntityFromCache, false);
		// The zero-based index size minus 1 makes the new last row the current row of the mobile
		// entry.
		plugin.getView().getModel().setEntryCurrentRowIndex(mobileEntryKey, pcEntryCollection.size() - 1);
	}

	/**
	 *
	 * 分录控件内编辑页数据变化后统一处理
	 *
	 * @param plugin  分录引入的表单插件
	 * @param handler 分录插件中的属性改变对象
	 * @param e       属性改变事件
	 * @param changeEntryRowIndex             分录变化的下标
	 * @param  <P>                   AbstractMobFormPlugin.class & IEntryPage.class
	 */
	public static <P extends AbstractMobFormPlugin & IEntryPage, H extends IPropertyChangedHandler> void onEntryPagePropertyChanged(P  plugin, H handler, PropertyChangedArgs e, int changeEntryRowIndex){
		ChangeData[] changeSet = e.getChangeSet();
		// As in onPropertyChanged, only the first change is used and the set must not be empty.
		ChangeData changeData = changeSet[0];
		Object newValue = changeData.getNewValue();
		Object oldValue = changeData.getOldValue();
		String mobileFieldName = e.getProperty().getName();
		IFormView pcEntityStorageView = plugin.getPcEntityStorageView();
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(pcEntityStorageView, dataSourceConfig.getPcEntityKey());
		VisitingContext visitingContext = plugin.getVisitingContext();
		//初始化上下文
		PropertyChangedContext context = new PropertyChangedContext(pcEntityFromCache, visitingContext);
		context.setPropertyChangedArgs(e);
		context.setRowIndex(changeEntryRowIndex);
		context.setNewValue(newValue);
		context.setOldValue(oldValue);
		context.setMobileFieldName(mobileFieldName);
		context.setMain(false);
		//获取移动端实体标识和pc端实体标识对应关系集合
		Map<String,String> relationship = getRelationshipOfEntryPage(plugin);
		String pcFieldName = relationship.get(mobileFieldName);

		// Mobile fields with no mapping to a PC field are ignored, unless they are flex fields.
		if((pcFieldName == null && !mobileFieldName.startsWith("$$")) || equals(oldValue,newValue,pcFieldName)){
			return;
		}
		context.setPcEntryName(visitingContext.getPcEntryName());
		context.setPcFieldName(pcFieldName);

		//数据改变时，pc数据对象和移动端表单传递的entryRowIndex和fieldName能唯一确定一条数据
		DynamicObject entryData = getVisitingDataByContext(pcEntityFromCache, visitingContext);
		boolean isFlexField = mobileFieldName.startsWith("$$");
		if(isFlexField){
			// The PC field name is taken from the mobile name. For example, "$$auxpty_1" splits to
			// "$$auxpty", and substring(2) gives "auxpty".
			String flexFieldName = mobileFieldName.split("_")[0].substring(2);
			IFormView view = plugin.getView();
			// The flex value is rebuilt from the flex control's own model and saved, instead of
			// using the changed value from the event.
			DynamicObject auxptyValue = getFlexFieldValue(view, flexFieldName);
			entryData.set(flexFieldName, auxptyValue);
			context.setPcFieldName(flexFieldName);
		}else{
			entryData.set(pcFieldName, newValue);
		}

		context.setChangePcData(entryData);
		if (handler != null) {
			handler.onPropertyChanged(context);
		}
		//调用属性改变动态插件
		invokePropertyChangedExtension(plugin, context);
		//获取计算后的数据
		DynamicObject calculatedResult = context.getCalculatedResult();
		EntityCacheHelper.savePcEntityToPageCache(pcEntityStorageView, calculatedResult);
		// Flex fields are not pushed back, so the page keeps the flex control state built above.
		if (!isFlexField){
			//同步到移动端分录编辑界面
			setEntryPageFieldsFromCache(plugin, changeEntryRowIndex);
		}
	}


	/**
	 * <li/>辅助资料类型字段赋值<br>
	 *
	 * @param view          弹出窗口view
	 * @param flexFieldName 辅助资料类型字段名
	 * @return 辅助资料数据
	 */
	public static DynamicObject getFlexFieldValue(IFormView view, String flexFieldName) {
		// The control found under the field name must be a FlexEdit, or the cast throws.
		FlexEdit flexEdit = (FlexEdit) view.getControl(flexFieldName);
		IDataModel fModel = flexEdit.getFlexModel();
		MainEntityType flexFieldEntityType = fModel.getDataEntityType();
		DynamicObject flexFieldVal = fModel.getDataEntity();
		FlexEntireData flexEntireData = new FlexEntireData();
		flexEntireData.setFlexData(flexFieldEntityType, flexFieldVal);
		// Saves the flex data through FlexService; the returned flex object carries the saved id
		// and the values as JSON.
		long id = FlexService.saveFlexData(flexFieldEntityType, flexEntireData);
		// The saved id is written back into the flex model's entity, so that entity and the
		// returned object share the same key.
		flexFieldEntityType.getPrimaryKey().setValue(flexFieldVal, id);
		// The returned object is a new instance of the flex property's complex type, holding only
		// the id and the JSON of the flex values.
		DynamicObject flexObject = (DynamicObject)((FlexProp)flexEdit.getProperty()).getComplexType().createInstance();
		flexObject.set("id", id);
		Map<String,Object> values = flexEntireData.getFlexValue();
		flexObject.set("value",SerializationUtils.toJsonString(values));
		return flexObject;
	}

	/**
	 * <li/>获取移动端分录编辑界面与PC端单据数据源字段的对应关系<br>
	 *
	 * @param plugin 表单插件
	 * @return Map<String,String> mob-pc
	 */
	private static  <P extends AbstractMobFormPlugin & IEntryPage> Map<String, String> getRelationshipOfEntryPage(P plugin) {
		// Extension maps are merged into the map returned by getRelationship, and a later map
		// overrides the same mobile key.
		Map<String, String> relationship = plugin.getRelationship();
		// The storage view's entity id is what gets passed to the extensions as the mobile entity
		// id.
		String mobileEntityId = plugin.getPcEntityStorageView().getEntityId();
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		String pcFormId = dataSourceConfig.getPcEntityKey();
		PluginProxy<EntryPageFieldsExtension> pluginProxy = PluginProxy.create(EntryPageFieldsExtension.class, "mpscmm.msmob.tpl.extension.entry.fields");
		List<Map<String, String>> maps = pluginProxy.callReplace(extension -> {
			return extension.getFieldRelationship(mobileEntityId, pcFormId, plugin.getVisitingContext().getPcEntryName());
		});
		// A null result or a null map inside it is skipped.
		if(maps != null){
			maps.forEach(stringStringMap -> {
				if(stringStringMap != null){
					relationship.putAll(stringStringMap);
				}
			});
		}
		return relationship;
	}

	/**
	 * <li/>取PC单据中对应的数据并设置到移动端界面<br>
	 *
	 * <li/>界面下的保存与弹出编辑框两个功能都可使用<br>
	 *
	 * @param plugin 表单插件
	 * @param rowIndex 行下标
	 * @return dataSourceConfig 数据来源
	 */
	public static  <P extends AbstractMobFormPlugin & IEntryPage> DataSourceConfig setEntryPageFieldsFromCache(P plugin, int rowIndex){
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		// Reads the cache through the IMobilePage form of the helper, so the plugin must also
		// implement IMobilePage or the cast throws.
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache((IMobilePage) plugin);
		//获取移动端实体标识和pc端实体标识对应关系集合
		Map<String,String> relationship = getRelationshipOfEntryPage(plugin);
		DynamicObject visitingDataByContext = getVisitingDataByContext(pcEntityFromCache,plugin.getVisitingContext());
		// 设置值
		IDataModel model = plugin.getView().getModel();
		// All mapped fields are assigned between beginInit and endInit, and updateView then
		// refreshes the page.
		model.beginInit();
		for(Map.Entry<String,String> fieldMappingItem:relationship.entrySet()){
			String pcFieldName = fieldMappingItem.getValue();
			// A field missing on the visited row is looked up on its parent rows.
			Object pcValue = findField(visitingDataByContext, pcFieldName);
			Control control = plugin.getControl(fieldMappingItem.getKey());
			// Attachment controls take an array of attachment primary keys, read from each row's
			// fbasedataid, rather than the collection itself.
			if(pcValue instanceof MulBasedataDynamicObjectCollection && control instanceof AttachmentEdit){
				int size = ((MulBasedataDynamicObjectCollection) pcValue).size();
				Object[] attachIds = new Object[size];
				for (int i = 0; i < size; i++){
					DynamicObject attachDynObj = ((MulBasedataDynamicObjectCollection) pcValue).get(i);
					Object attachId = attachDynObj.getDynamicObject("fbasedataid").getPkValue();
					attachIds[i] = attachId;
				}
				model.setValue(fieldMappingItem.getKey(), attachIds);
			}else{
				model.setValue(fieldMappingItem.getKey(), pcValue);
			}
		}

		model.endInit();

		plugin.getView().updateView();
		return  dataSourceConfig;
	}


	/**
	 * Walks up the parent chain until some object has the field. For example, a header field
	 * requested while visiting an entry row is found on the header. Reaching the top without a
	 * match throws KDBizException.
	 */
	private static  Object findField(DynamicObject data, String pcFieldName) {
		if(data.containsProperty(pcFieldName)){
			return data.get(pcFieldName);
		}else{
			DynamicObject parent = (DynamicObject) data.getParent();
			if(parent == null){
				throw new KDBizException(String.format(ResManager.loadKDString("无法设置字段“%s”的值。",
						"Exception_field_not_found_error", "scmc-msmob-form", new Object[0]), pcFieldName));
			}
			return findField(parent, pcFieldName);
		}
	}


	/**
	 *
	 * 使用者手动设置值
	 *
	 * @param  plugin        表单插件
	 * @param  pcEntityKey   pc实体标识
	 * @param  changedRowIndex   变化的行索引
	 * @param  handler       手动设定值需要用到的回调类
	 */
	public static <P extends AbstractMobFormPlugin & IEntryPage> void setEntryValueManual(P plugin, String pcEntityKey, int changedRowIndex, ManualChangeEntryValueHandler handler){

		IFormView pcEntityStorageView = plugin.getPcEntityStorageView();
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(pcEntityStorageView, pcEntityKey);
		VisitingContext visitingContext = plugin.getVisitingContext();
		DynamicObject changedEntry = getVisitingDataByContext(pcEntityFromCache,visitingContext);
		// The handler gets both the whole entity and the visited entry row and may change either;
		// the cache save and the field refresh then reflect its changes.
		handler.setEntityValue(pcEntityFromCache,changedEntry);
		EntityCacheHelper.savePcEntityToPageCache(pcEntityStorageView, pcEntityFromCache);
		setEntryPageFieldsFromCache(plugin, changedRowIndex);
	}


	/**
	 *
	 * 根据字段标识获取mobile字段标识和pc字段标识的对应关系
	 *
	 * @param  fieldKeys       需要查询的字段标识列表
	 * @param  iEntryPage      分录页面
	 */
	public static Map<String, String> getRelationshipByFieldArray(IEntryPage iEntryPage, List<String> fieldKeys) {
		// A null key list gives an empty map, and keys without a mapping are skipped. Each value
		// is the mapped node's type name.
		Map<String,String> map = new HashMap<>();
		if(fieldKeys == null){
			return map;
		}
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(iEntryPage);
		Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
		for(String fieldKey : fieldKeys){
			PropertyNode propertyNode = fieldMapping.get(fieldKey);
			if(propertyNode != null){
				map.put(fieldKey,propertyNode.getType().getName());
			}
		}
		return map;
	}

	/**
	 * 分录编辑页面关闭时，刷新当前页面数据
	 * @param plugin 表单插件
	 * @param <P>
	 */
	public static <P extends AbstractFormPlugin & IMobilePage> void refreshPageOnEntryEditPageClosed(P plugin){
		// Reloads the whole mobile page from the cached entity, so edits saved by the entry-edit
		// page show up here.
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache((IMobilePage) plugin);
		DataSourceHelper.loadPcEntityToMobilePage(plugin,pcEntityFromCache,true);
	}
}
