/*
 * Lists every saved scheme of the current user for the scheme type passed in the form's custom
 * parameters, most recently used first, one card per scheme. After the cards are built, setVisible
 * hides the delete button on the recent-use scheme's card and the "vectorap" marker on every card
 * not matching the schemeId parameter. Tapping a card stamps its use time, saves a recent copy
 * unless the model's scheme_name is the recent one, opens the form named by the formKey parameter
 * floating with that schemeId, and closes this list. The delete operation removes the scheme
 * through SchemeOpHelper and its card, then reapplies visibility.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.listtpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.scmc.msmob.business.helper.SchemeOpHelper;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.common.enums.SchemeEnum;
import kd.scmc.msmob.plugin.tpl.basetpl.AbstractMobFormPagePlugin;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.pojo.PropertyNode;

/**
 *<p>Title:SchemeListTplPlugin.java</p>
 *<p>Description:移动端-常用方案模板插件</p>
 *
 */
public class SchemeListTplPlugin extends AbstractMobFormPagePlugin implements RowClickEventListener {

	/**
	 * 日志对象
	 */
	private static final Log LOG = LogFactory.getLog(SchemeListTplPlugin.class);
	
	/**
	 * 单据体标识
	 */
	private static final String ENTRYENTITY = "entryentity";

	/**
	 *  删除操作标识
	 */	
	private static final String DELETE = "delete";

	/**
	 * 方案Id字段标识
	 */
	private static final String ENTRY_ID = "mobid";
	
	/**
	 * 方案名称字段标识
	 */
	private static final String SCHEME_NAME = "scheme_name";
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);		
		CardEntry entry = this.getControl(ENTRYENTITY);		
		// Card taps go to entryRowClick.
		entry.addRowClickListener(this);
	}
	
	/**
	 * 功能描述: 过滤策略
	 */
	@Override
	public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
		// 排序策略
		Map<String, BillSortType> sort = new HashMap<>(8);
		sort.put("default", BillSortType.DESC);
		// Both keys sort descending, so recently used schemes come first.
		sort.put("recentusetime", BillSortType.DESC);
		filterConstructor.setSort(sort);
		
		List<FilterCondition> conditionList = new ArrayList<>(8);
		Long currUserId = UserServiceHelper.getCurrentUserId();
		// Only schemes created by the logged-in user are listed.
		QFilter qFilter = new QFilter("creator", "=", currUserId);
				
		// The notification does not stop the method; the schemetype condition is still added, and
		// the resource key is the one FrequentSchemeListPlugin uses for the same text.
		if(getSchemeType() == null) {
			this.getView().showTipNotification(ResManager.loadKDString("方案类型为空，请配置方案类型。", "FrequentSchemeListPlugin_0", "scmc-msmob-form", new Object[0]));
		}
		qFilter.and("schemetype", "=", getSchemeType());
		FilterCondition condition = new FilterCondition(qFilter);
		conditionList.add(condition);
	
		filterConstructor.setFilters(conditionList);

		return filterConstructor;
	}
	
	/**
	 * 获取方案类型
	 * 
	 * @return
	 */
	public String getSchemeType() {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();		
		return formShowParameter.getCustomParam("schemetype");
	}


	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// Cards must exist before setVisible reads their rows.
		setModelValue();
		setVisible();
	}

	@Override
	public void updateData() {
		// curData is not reloaded here; the cards are rebuilt from the data already held.
		this.setModelValue();
	}

	/**
	 * 控制点击按钮可见性
	 */
	@SuppressWarnings("unchecked")
	private void setVisible() {
		FormShowParameter showParameter = this.getView().getFormShowParameter();
		// A null schemeId matches no card, so every card hides its marker.
		Long schemeId = showParameter.getCustomParam("schemeId");
		CardEntry cardEntry = this.getView().getControl(ENTRYENTITY);
		int entryCount = getModel().getEntryRowCount(ENTRYENTITY);
		for (int i = 0; i < entryCount; i++) {
			// 最近使用方案隐藏删除按钮
			if(getModel().getValue(SCHEME_NAME, i).equals(SchemeEnum.RECENT_SCHEME_NAME.getName())) {
				// The delete button is hidden on the recent-use scheme's own row, wherever it sorts.
				cardEntry.setChildVisible(Boolean.FALSE, i, new String[]{DELETE});
			}
			
			// 当前使用槽位
			 if(!getModel().getValue(ENTRY_ID, i).equals(schemeId)) {
				 // The id stored by setModelValue is compared with equals, so the marker stays
				 // only on the card for the in-use scheme.
				 cardEntry.setChildVisible(Boolean.FALSE, i, new String[]{"vectorap"});			 
			 }
		}		
	}

	/**
	 * 根据栏目配置映射关系，给卡片栏目赋值
	 */
	public void setModelValue() {
		IDataModel model = this.getView().getModel();
		if (curData == null || curData.length == 0) {
			model.deleteEntryData(ENTRYENTITY);
		} else {
			// 判断当前集合，赋予展示值
			model.deleteEntryData(ENTRYENTITY);
			// Unlike the four-card list, every scheme gets a card.
			model.batchCreateNewEntryRow(ENTRYENTITY, curData.length);
			for (int i = 0; i < curData.length; i++) {
				for (Map.Entry<String, PropertyNode> key : this.getFieldMapping().entrySet()) {
					model.setValue(key.getKey(), curData[i].get(key.getValue().getFieldKey()), i);
					// Set once per mapped field with the same value; an empty field mapping leaves
					// the rows without an id.
					model.setValue(ENTRY_ID, curData[i].get("id"), i);
				}
			}
		}
		this.getView().updateView(ENTRYENTITY);
	}

	/**
	 * 功能描述: 卡片点击事件
	 */
	@Override
	public void entryRowClick(RowClickEvent evt) {
		int rowIndex = evt.getRow();
		// The cast holds because setModelValue stores the record's "id" here.
		Long entryId = (Long) this.getView().getModel().getValue(ENTRY_ID, rowIndex);
		// 更新时间 及保存常用方案
		updateScheme(entryId);
		// 更新移动配置填充页面
		String formKey = this.getView().getFormShowParameter().getCustomParam("formKey");
		FormShowParameter showParameter = new MobileFormShowParameter();
		// The target form comes from this list's own formKey parameter and receives the chosen id
		// as schemeId.
		showParameter.setFormId(formKey);
		showParameter.setCustomParam("schemeId", entryId);
		showParameter.getOpenStyle().setShowType(ShowType.Floating);
		this.getView().showForm(showParameter);
		
		// 关闭列表
		this.getView().close();
	}
	
	private void updateScheme(Long entryId) {
		// 更新使用时间
		SchemeOpHelper.updateSchemeTime(entryId);
		
		// 将选择的方案生成常用方案(禁止递增复制)
		String schemeName = (String) this.getView().getModel().getValue(SCHEME_NAME);
		// scheme_name is read without a row index; a copy is saved only when that name is not the
		// recent scheme's name.
		if (!SchemeEnum.RECENT_SCHEME_NAME.getName().equals(schemeName)) {
			DynamicObject scheme = SchemeOpHelper.getSingleScheme(entryId);
			String schemeDescription = (String) scheme.get("description");
			String content = (String) scheme.get("content_tag");
			// 保存常用方案
			SchemeOpHelper.saveRecentScheme(getSchemeType() , content, schemeDescription);
		}			
	}
	
	/**
	 * 操作之后事件
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
	
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		
		// 获取当前选择行号的方案id
		int currRowIndex = getModel().getEntryCurrentRowIndex(ENTRYENTITY);	
		// The id is read from the entry's current row before the operation key is checked, so this
		// read happens for every operation.
		Long schemeId = (Long) this.getView().getModel().getValue(ENTRY_ID, currRowIndex);
		switch (operateKey) {
		case DELETE:
			// 删除卡槽
			OperationResult op = SchemeOpHelper.deleteScheme(schemeId);
			// On success the card is removed; on failure the operation's message is shown; a null
			// result shows nothing, though the entry is still refreshed.
			if (op != null && op.isSuccess()) {
				// 移除卡槽
				getModel().deleteEntryRow(ENTRYENTITY, currRowIndex);
				this.getView().showSuccessNotification(ResManager.loadKDString("方案删除成功。", "SchemeListTplPlugin_0", "scmc-msmob-form", new Object[0]));				
			} else if (op != null) {
				this.getView().showErrorNotification(op.getMessage());
			}
			this.getView().updateView(ENTRYENTITY);
			// Removing a card shifts later row indexes, so per-row button visibility is worked out
			// again.
			setVisible();
			break;
		default:
			break;

		}
	}

}
