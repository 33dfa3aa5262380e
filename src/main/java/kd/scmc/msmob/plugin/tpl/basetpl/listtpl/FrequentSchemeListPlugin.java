/*
 * Lists the current user's saved schemes of the scheme type passed in the form's custom
 * parameters, recently used first, as at most four cards. afterCreateNewData fills the cards from
 * the inherited curData and then hides the "vectorap" marker on cards that are not the scheme
 * named by the schemeId parameter, caching that id in the page cache when a card matches. The
 * "more" panel opens msmob_scheme_list floating and passes on the cached schemeId, the scheme type
 * and formKey. Tapping a card stamps its use time, saves a recent-scheme copy when the chosen
 * scheme is not the recent one, returns the id to the parent view and closes.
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
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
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

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 移动端常用方案列表插件
 */
public class FrequentSchemeListPlugin extends AbstractMobFormPagePlugin
		implements RowClickEventListener {

	/**
	 * 日志对象
	 */
	private static final Log LOG = LogFactory.getLog(FrequentSchemeListPlugin.class);
	/**
	 * 单据体标识
	 */
	private static final String ENTRYENTITY = "entryentity";

	/**
	 * Card field holding each card's scheme id; setModelValue writes it and entryRowClick reads it
	 * back as a Long.
	 */
	private static final String MOBID = "mobid";


	/**
	 * 更多
	 */
	private static final String MOREFLEX = "moreflex";
	
	/** 移动方案更多页面*/
	private static final String MSMOB_SCHEME_LIST = "msmob_scheme_list";

	/**
	 * Cards must be built before setVisible runs, because setVisible checks the entry's row count
	 * before hiding markers.
	 */
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		setModelValue();
		setVisible();
	}

	/**
	 * 控制点击按钮可见性
	 */
	@SuppressWarnings("unchecked")
	public void setVisible() {
		FormShowParameter showParameter = this.getView().getFormShowParameter();
		// May be null when the opener passes no schemeId; then no card matches and every built
		// card hides its marker.
		Long schemeId = showParameter.getCustomParam("schemeId");
		CardEntry cardEntry = this.getView().getControl(ENTRYENTITY);
		// This loops over all of curData while setModelValue builds at most four rows, so only
		// indexes of built card rows get setChildVisible calls.
		for (int i = 0; i < curData.length; i++) {
			 if (Long.valueOf(curData[i].getLong("id")).equals(schemeId)) {
				  // Stored as a string because the page cache holds strings; click reads it back
				  // to forward the in-use scheme to the full list.
				  this.getView().getPageCache().put("schemeId", schemeId.toString());
			 }else if (i < getModel().getEntryRowCount(ENTRYENTITY)) {	
				 cardEntry.setChildVisible(Boolean.FALSE, i, new String[]{"vectorap"});			 
			 }	
		}
		
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		addClickListeners(new String[] {MOREFLEX});
		CardEntry entry = this.getControl(ENTRYENTITY);
		// Card taps go to entryRowClick.
		entry.addRowClickListener(this);
	}

	/**
	 * 功能描述: 过滤策略
	 * 
	 */
	@Override
	public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
		// 排序策略
		Map<String, BillSortType> sort = new HashMap<>(8);
		sort.put("default", BillSortType.DESC);
		// Both keys sort descending, so the most recently used schemes come first and fill the
		// four visible cards.
		sort.put("recentusetime", BillSortType.DESC);
		filterConstructor.setSort(sort);
		
		List<FilterCondition> conditionList = new ArrayList<>(8);
		Long currUserId = UserServiceHelper.getCurrentUserId();
		// Only schemes created by the logged-in user are listed.
		QFilter qFilter = new QFilter("creator", "=", currUserId);
				
		// The notification does not stop the method; the schemetype condition is still added with
		// whatever getSchemeType returns.
		if(getSchemeType() == null) {
			this.getView().showTipNotification(ResManager.loadKDString("方案类型为空，请配置方案类型。", "FrequentSchemeListPlugin_0", "scmc-msmob-form", new Object[0]));
		}
		qFilter.and("schemetype", "=", getSchemeType());
		FilterCondition condition = new FilterCondition(qFilter);
		conditionList.add(condition);
	
		filterConstructor.setFilters(conditionList);

		return filterConstructor;
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		// MOREFLEX is the only key handled; other clicks fall through.
		switch (key) {
		case MOREFLEX:
			FormShowParameter formShowParameter =new MobileFormShowParameter();
			String schemeId = this.getPageCache().get("schemeId");
			// The page cache has a value only when setVisible matched a card, so an unmatched or
			// missing schemeId is not passed on.
			if(!StringUtils.isEmpty(schemeId)) {
				Long id = Long.valueOf(schemeId);
				formShowParameter.setCustomParam("schemeId", id);
			}
			String formKey = this.getView().getFormShowParameter().getCustomParam("formKey");
			formShowParameter.setCustomParam("schemetype", getSchemeType());
			formShowParameter.setCustomParam("formKey", formKey);
			formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
			formShowParameter.setFormId(MSMOB_SCHEME_LIST);
			this.getView().showForm(formShowParameter);				
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述: 卡片点击事件
	 */
	@Override
	public void entryRowClick(RowClickEvent evt) {
		int rowIndex = evt.getRow();
		// The cast holds because setModelValue stores the record's "id" here.
		Long entryId = (Long) this.getView().getModel().getValue(MOBID, rowIndex);
		// Use time and the recent copy are saved before the id goes back to the parent, then the
		// view closes.
		updateScheme(entryId);	
		this.getView().returnDataToParent(entryId);
		this.getView().close();

	}

	private void updateScheme(Long entryId) {
		// 更新使用时间
		SchemeOpHelper.updateSchemeTime(entryId);

		// 将选择的方案生成常用方案(禁止递增复制)
		String schemeName = (String) this.getView().getModel().getValue("shcemename");
		// Choosing the recent scheme itself creates no new copy; any other choice saves its
		// content_tag and description under the current scheme type.
		if (!SchemeEnum.RECENT_SCHEME_NAME.getName().equals(schemeName)) {
			DynamicObject scheme = SchemeOpHelper.getSingleScheme(entryId);
			String schemeDescription = (String) scheme.get("description");
			String content = (String) scheme.get("content_tag");
			// 保存常用方案
			SchemeOpHelper.saveRecentScheme(getSchemeType() , content, schemeDescription);
		}
	}

	/**
	 * 获取方案类型
	 * 
	 * @return
	 */
	public String getSchemeType() {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();		
		// Returns null when the opener set no schemetype parameter.
		return formShowParameter.getCustomParam("schemetype");
	}

	@Override
	public void updateData() {
		/**
		 * 重新查询数据
		 */
		curData = this.readData();
		this.setModelValue();

	}

	/**
	 * 根据栏目配置映射关系，给卡片栏目赋值
	 */
	public void setModelValue() {
		IDataModel model = this.getView().getModel();
		// With no data the entry is emptied, so stale cards do not remain.
		if (curData == null || curData.length == 0) {
			model.deleteEntryData(ENTRYENTITY);
		} else {
			// 判断当前集合，赋予展示值
			int entryRowCount = Math.min(curData.length, 4);
			// Clearing first makes the new rows start at index 0, matching curData indexes.
			model.deleteEntryData(ENTRYENTITY);
			model.batchCreateNewEntryRow(ENTRYENTITY, entryRowCount);
			for (int i = 0; i < entryRowCount; i++) {
				for (Map.Entry<String, PropertyNode> key : this.getFieldMapping().entrySet()) {
					model.setValue(key.getKey(), curData[i].get(key.getValue().getFieldKey()), i);
					// Set once per mapped field with the same value; if the field mapping is
					// empty, the rows stay blank and carry no id.
					model.setValue(MOBID, curData[i].get("id"), i);
				}
			}
		}
		this.getView().updateView(ENTRYENTITY);
	}

}
