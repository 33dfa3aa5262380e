/*
 * Extends the bill list template so cards can be ticked with a per-row "selectedbox" checkbox, and
 * shown either one per bill or one per entry row of a bill depending on "showentrybox".
 * setModelValue appends rows bill by bill through setValueWithEntry or setValueWithEntity, each
 * starting at the current row count, and stops once the card entry passes 100 rows. Switching the
 * entry toggle reloads the data and re-ticks the rows whose MOB_ID was ticked before. A click
 * clears every checkbox.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.listtpl;

import java.util.EventObject;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.IFormView;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBillListTplPlugin;
import kd.scmc.msmob.pojo.PropertyNode;

public class MobBizListMultiOperateTplPlugin extends MobBillListTplPlugin {
	/** 选择框 */
	protected static final String SELECTED_BOX = "selectedbox";
	/** 清除选择 */
	protected static final String CLEAR_SELECTED = "clearselected";
	/** 显示分录框*/
	protected static final String SHOW_ENTRY_BOX = "showentrybox";
	
	
	
	/**
	 * Clears the inherited loadByPage flag; setModelValue walks all of curData until the 100-row
	 * cutoff.
	 */
	public MobBizListMultiOperateTplPlugin(){
			this.loadByPage = false;

	}
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);		
		addClickListeners(CLEAR_SELECTED);		
	}	
	/** 各种选项的变化 */
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		switch (key) {
		case SHOW_ENTRY_BOX:
	       // Ticked ids are gathered before updateData, because the reload rebuilds the rows and
	       // drops their checkbox values.
	       DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(getEntryEntity());
	       //保留选中旧数据
	       Set<Object> selectedId = entryEntity.stream()
					.filter(entry->entry.getBoolean(SELECTED_BOX))
					.map(entry->entry.get(MOB_ID))
					.collect(Collectors.toSet());		
			//重新加载分录及单头
			updateData();
			// Ticks are restored only when switching to entry view; switching back to bill view
			// leaves every box clear.
			boolean showEntry = (boolean) getModel().getValue(SHOW_ENTRY_BOX);
			if(showEntry){
				DynamicObjectCollection newEntryEntity = this.getModel().getEntryEntity(getEntryEntity());
				getModel().beginInit();
				//选中旧数据
				for (int i = 0; i < newEntryEntity.size(); i++) {					  
					// Matching is by bill id, so a ticked bill with 3 entries yields 3 ticked
					// entry rows.
					if(selectedId.contains(newEntryEntity.get(i).get(MOB_ID))) {
						getModel().setValue(SELECTED_BOX, true, i);
						// Each changed checkbox is pushed to the client row by row.
						getView().updateView(SELECTED_BOX, i);
					}						
				   }
				getModel().endInit();	  
			}	
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void click(EventObject e) {
		 super.click(e);
		 IFormView view = getView();
		 IDataModel model = getModel();
		 // click does not check the control key, so any click routed to this plugin unticks every
		 // row.
		 model.beginInit();
		 DynamicObjectCollection modelEntry = model.getEntryEntity(this.getEntryEntity());
		 for (int i = 0; i < modelEntry.size(); i++) {
			 model.setValue(SELECTED_BOX, false, i);
			 view.updateView(SELECTED_BOX, i);
		}
		model.endInit();
	}
		
	@Override
	@SuppressWarnings("unchecked")
	public void setModelValue() {
		IDataModel model = getModel();
		this.getModel().beginInit();
		if (curData == null || curData.length == 0) {
			model.deleteEntryData(this.getEntryEntity());
		} else {	
			// Rows are rebuilt from scratch, and each bill's rows are appended after those already
			// created.
			model.deleteEntryData(this.getEntryEntity());
			/**
			 *          存在三种情况：
             *          1） 如果栏目配置的字段中不包含分录字段，则每条单据行显示一行，显示单据之间存在多行
             *          2） 如果栏目配置的字段中包含单个分录字段，则去掉单据分录为0的行，同时重复显示单据行
             *          3） 如果栏目配置的字段中包含多个分录字段，则这些分录字段间尽量不要存在一对多关系
             *          (因为可能会导致列表重复行)，然后同时重复显示单据行
             *          (考虑到单据主体行上，可能也会有分录字段需要显示，所以最好在拼接SQL所有存在关联的字段)
			 */
			Boolean showEntry = (Boolean)this.getModel().getValue(SHOW_ENTRY_BOX);
			for (int i = 0; i < curData.length; i++) {
				if(showEntry){
					// The current row count is the start index for this bill's rows, e.g. after 7
					// rows the next bill writes from row 7.
					setValueWithEntry(curData[i],this.getModel().getEntryRowCount(this.getEntryEntity()));
				}else{
					setValueWithEntity(curData[i],this.getModel().getEntryRowCount(this.getEntryEntity()));
				}	
				//卡片分录超过100行后停止加载
				if (this.getModel().getEntryRowCount(this.getEntryEntity())>100)
					break;
			}			
		}		
		 this.getModel().endInit();
		 displayFlexPanelGetMore(0);
		 this.getView().updateView();
	
	}
	
	/**
	 * 显示分录的赋值方式
	 * @param curEntity
	 * @param startRowIndex
	 */
    private void setValueWithEntry(DynamicObject curEntity,int startRowIndex){
    	IDataModel model = getModel();
    	int entrySize = 0;	
		// The last mapped field whose prefix is an entry property sets the row count; with no such
		// field entrySize stays 0 and the bill adds no rows.
		for (Map.Entry<String, PropertyNode> key : this.getFieldMapping().entrySet()) {
			String pcKey = key.getValue().getFieldKey();
			String pcKeyPrefix = pcKey.split("\\.")[0];	
			if (curEntity.getDynamicObjectType().getProperty(pcKeyPrefix) instanceof EntryProp) {
				//重置分录集合大小
				entrySize = curEntity.getDynamicObjectCollection(pcKeyPrefix).size();			
			}					
		}				
		if(entrySize >0) {
			model.batchCreateNewEntryRow(getEntryEntity(),entrySize);
			for (int j = 0; j < entrySize; j++) {
				for (Map.Entry<String, PropertyNode> key : this.getFieldMapping().entrySet()) {
					String pcKey = key.getValue().getFieldKey();
					String pcKeyPrefix = pcKey.split("\\.")[0];	
					if (curEntity.getDynamicObjectType().getProperty(pcKeyPrefix) instanceof EntryProp) {
						if(!curEntity.getDynamicObjectCollection(pcKeyPrefix).isEmpty()) {
							// The text after "prefix." names the field inside the entry row, e.g.
							// "billentry.qty" reads "qty" from row j; billentryid keeps that entry
							// row's primary key.
							model.setValue(key.getKey(), curEntity.getDynamicObjectCollection(pcKeyPrefix).get(j).get(pcKey.substring(pcKeyPrefix.length()+1)), startRowIndex+j);				
							model.setValue(MOB_ID, curEntity.get("id"), startRowIndex+j);
							model.setValue("billentryid", curEntity.getDynamicObjectCollection(pcKeyPrefix).get(j).getPkValue(), startRowIndex+j);
						}
					}else { 
						// Header fields repeat on every entry row of the bill.
						model.setValue(key.getKey(), curEntity.get(key.getValue().getFieldKey()), startRowIndex+j);
						model.setValue(MOB_ID, curEntity.get("id"), startRowIndex+j);
					}
				}

			}	
		}	
    }
    
	/**
	 * 显示单据的赋值方式
	 * @param curEntity
	 * @param startRowIndex
	 */
    private void setValueWithEntity(DynamicObject curEntity,int startRowIndex){
    	IDataModel model = getModel();
    	// Exactly one row per bill in this mode.
    	model.batchCreateNewEntryRow(getEntryEntity(),1);
		for (Map.Entry<String, PropertyNode> key : this.getFieldMapping().entrySet()) {
			String pcKey = key.getValue().getFieldKey();
			String pcKeyPrefix = pcKey.split("\\.")[0];	
			if (curEntity.getDynamicObjectType().getProperty(pcKeyPrefix) instanceof EntryProp) {
				if(!curEntity.getDynamicObjectCollection(pcKeyPrefix).isEmpty()) {
					// Only the first entry row's value is shown; an empty entry leaves that field
					// unset on the card.
					model.setValue(key.getKey(), curEntity.getDynamicObjectCollection(pcKeyPrefix).get(0).get(pcKey.substring(pcKeyPrefix.length()+1)), startRowIndex);				
					model.setValue(MOB_ID, curEntity.get("id"), startRowIndex);
				}
			}else { 
				model.setValue(key.getKey(), curEntity.get(key.getValue().getFieldKey()), startRowIndex);
				model.setValue(MOB_ID, curEntity.get("id"), startRowIndex);
				}
			}    	
    }
	
}
