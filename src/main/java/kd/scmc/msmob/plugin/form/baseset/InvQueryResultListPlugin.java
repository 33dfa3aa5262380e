/*
 * Drives the mobile real-time inventory query result list. Rows are loaded through getFilters,
 * which adds the condition passed in as the serialized filterCondition parameter, combined with a
 * non-zero quantity test. For the page of card rows on screen, it looks up available and reserved
 * quantities by row id, writes them into mapped mobile fields, and styles the inventory status and
 * type labels. That page work runs again on first load, page turns, search, cancel, switching the
 * entry display and after a new query. Ids of ticked rows are cached before the back click and
 * returned to the parent; the filter button opens the condition page or closes back to it.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PagerClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.query.QFilter;
import kd.scmc.msmob.common.utils.ConverterUtils;
import kd.scmc.msmob.common.utils.MobileControlUtils;
import kd.scmc.msmob.common.utils.PageUtils;
import kd.scmc.msmob.common.utils.reserve.ReserveHelper;
import kd.scmc.msmob.plugin.tpl.basetpl.listtpl.MobBizListMultiOperateTplPlugin;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.pojo.PropertyNode;

/**
 * 手机实时库存查询主页面
 **/
public class InvQueryResultListPlugin extends MobBizListMultiOperateTplPlugin {

    /**
     * Custom parameter key; when it is true, the filter button closes this page instead of opening
     * a new condition page.
     */
    public static String FORM_PARAMETER_FROM_CONDITION = "FORM_PARAMETER_FROM_CONDITION";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册操作事件
        this.addClickListeners("back", "filter");
        // The pager listener is needed so that pagerClick runs and refreshes quantities and labels
        // for each newly shown page.
        CardEntry cardEntry = this.getControl("entryentity");
        cardEntry.addPagerClickListener(this);
    }

    @Override
    public List<FilterCondition> getFilters() {
        IFormView view = this.getView();
        final List<FilterCondition> filters = super.getFilters();
        this.addFilters(view, filters);
        return filters;
    }

    // 添加附加过滤条件
    private void addFilters(IFormView view, List<FilterCondition> filters) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // 从查询条件中获得
        String filterConditionStr = formShowParameter.getCustomParam("filterCondition");
        // No serialized condition leaves only the quantity test; otherwise the two are joined with
        // and.
        QFilter filterCondition = StringUtils.isNotEmpty(filterConditionStr) ? QFilter.fromSerializedString(filterConditionStr) : null;
        QFilter qtyFilter = this.qtyFilter();
        filterCondition = filterCondition == null ? qtyFilter : filterCondition.and(qtyFilter);
        List<FilterCondition> filterConditions = ConverterUtils.getFilterConditionList(Collections.singletonList(filterCondition));
        filters.addAll(filterConditions);
    }

    // 获取数量不为0的
    private QFilter qtyFilter() {
        // Chains or calls on three non-zero tests: baseqty, qty and qty2nd.
        QFilter qtyFilter = new QFilter("baseqty", "!=", BigDecimal.ZERO);
        qtyFilter.or(new QFilter("qty", "!=", BigDecimal.ZERO));
        qtyFilter.or(new QFilter("qty2nd", "!=", BigDecimal.ZERO));
        return qtyFilter;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // With no rows there is nothing to cache or style, so the parameters stay uncached.
        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        if (entryRowCount == 0) {
            return;
        }
        IFormView view = this.getView();
        IPageCache pageCache = this.getPageCache();

        FormShowParameter formShowParameter = view.getFormShowParameter();
        Boolean isEditable = formShowParameter.getCustomParam("isEditable");
        Boolean isSubEntry = formShowParameter.getCustomParam("isSubEntry");
        String srcFilterFrom = formShowParameter.getCustomParam("srcFilterFrom");
        String invQueryItemKey = formShowParameter.getCustomParam("invQueryItemKey");
        // 缓存对应参数
        pageCache.put("isEditable", String.valueOf(isEditable));
        pageCache.put("srcFilterFrom", srcFilterFrom);
        pageCache.put("isSubEntry", String.valueOf(isSubEntry));
        pageCache.put("invQueryItemKey", invQueryItemKey);
        // 初始化
        this.initReserveAndStyle();
    }

    /**
     * 初始化第一页<br>
     * 1.获得占用信息<br>
     * 2.初始化库存状态+库存类型的显示
     */
    private void initReserveAndStyle() {
        // With a page size of 10, 25 rows give an end index of 9 and 4 rows give 3; zero rows give
        // -1, which the helpers below skip through their empty checks.
        int endRowIndex = this.getEndRowIndexOfFirstPage();
        this.setReserveInfo(0, endRowIndex);
        this.setInvTypeAndStatus(0, endRowIndex);
        // Values and row properties are set in init mode, so the card entry is refreshed once here
        // to push them to the client.
        this.getView().updateView("entryentity");
    }

    // 设置占用信息
    private void setReserveInfo(int startRowIndex, int endRowIndex) {
        IDataModel model = this.getModel();

        int entryRowCount = model.getEntryRowCount("entryentity");
        if (entryRowCount == 0) {
            return;
        }

        Map<String, BigDecimal> fieldKeyToValue;
        // The data set is closed by try-with-resources once its rows have been copied into the
        // map.
        try (DataSet reserveDataSet = this.getReserveDataSet(startRowIndex, endRowIndex)) {
            fieldKeyToValue = this.buildFieldKeyToValue(startRowIndex, endRowIndex, reserveDataSet);
        }

        // 设置显示值
        Map<String, PropertyNode> fieldMapping = this.getFieldMapping();
        this.setReserveValue(fieldMapping, fieldKeyToValue);
    }

    // 获取fieldKey+rowIndex映射值
    private Map<String, BigDecimal> buildFieldKeyToValue(int startRowIndex, int endRowIndex, DataSet reserveDataSet) {
        IDataModel model = this.getModel();
        Map<String, BigDecimal> fieldKeyToValue = new HashMap<>(16);
        while (reserveDataSet.hasNext()) {
            Row row = reserveDataSet.next();
            for (int i = startRowIndex; i <= endRowIndex; i++) {
                Long id = (Long) model.getValue(MOB_ID, i);
                if (id.equals(row.get("id"))) {
                    BigDecimal avbQty = row.getBigDecimal("avbbqty");
                    BigDecimal avbBaseQty = row.getBigDecimal("avbbaseqty");
                    BigDecimal avbQty2nd = row.getBigDecimal("avbbtndqty");
                    BigDecimal reserveQty = row.getBigDecimal("reserveqty");
                    BigDecimal reserveBaseQty = row.getBigDecimal("reservebaseqty");
                    BigDecimal reserveQty2nd = row.getBigDecimal("reserveunit2ndqty");
                    model.beginInit();
                    String avbQtyKey = "avbqty" + "." + i;
                    String avbBaseQtyKey = "avbbaseqty" + "." + i;
                    String avbQty2ndKey = "avbqty2nd" + "." + i;
                    String lockQtyKey = "lockqty" + "." + i;
                    String lockBaseQtyKey = "lockbaseqty" + "." + i;
                    String lockQty2ndKey = "lockqty2nd" + "." + i;

                    fieldKeyToValue.put(avbQtyKey, avbQty);
                    fieldKeyToValue.put(avbBaseQtyKey, avbBaseQty);
                    fieldKeyToValue.put(avbQty2ndKey, avbQty2nd);
                    fieldKeyToValue.put(lockQtyKey, reserveQty);
                    fieldKeyToValue.put(lockBaseQtyKey, reserveBaseQty);
                    fieldKeyToValue.put(lockQty2ndKey, reserveQty2nd);
                    model.endInit();
                }
            }
        }
        return fieldKeyToValue;
    }

    // 设置字段值
    private void setReserveValue(Map<String, PropertyNode> fieldMapping, Map<String, BigDecimal> fieldKeyToValue) {
        IDataModel model = this.getModel();
        
        // Splits each key at its first dot back into field key and row index, so "lockqty.7"
        // writes row 7.
        for (Map.Entry<String, BigDecimal> fieldKeyEntry : fieldKeyToValue.entrySet()) {
            String fieldKeyAndIndex = fieldKeyEntry.getKey();
            int dot = fieldKeyAndIndex.indexOf(".");
            String fieldKey = fieldKeyAndIndex.substring(0, dot);
            int rowIndex = Integer.parseInt(fieldKeyAndIndex.substring(dot + 1));
            BigDecimal fieldValue = fieldKeyEntry.getValue();

            for (Map.Entry<String, PropertyNode> entry : fieldMapping.entrySet()) {
                String mobFieldKey = entry.getKey();
                String pcFieldKey = entry.getValue().getFieldKey();
                // A mapping matches when its PC field key equals the field or ends with a dot plus
                // it, so a path like "x.avbqty" also receives the avbqty value.
                if (pcFieldKey.equals(fieldKey) || pcFieldKey.endsWith("." + fieldKey)) {
                    // Init mode keeps these writes from firing property-changed handling.
                    model.beginInit();
                    model.setValue(mobFieldKey, fieldValue, rowIndex);
                    model.endInit();
                }
            }

        }

    }

    // 获取当前分页内的的占用信息
    private DataSet getReserveDataSet(int startRowIndex, int endRowIndex) {
        IDataModel model = this.getModel();

        // 获得分页内所有行的主键id
        List<Long> invrealbalanceIds = new ArrayList<>(10);
        for (int i = startRowIndex; i <= endRowIndex; i++) {
            long id = (Long) model.getValue(MOB_ID, i);
            invrealbalanceIds.add(id);
        }

        QFilter qFilter = new QFilter("id", "in", invrealbalanceIds);
        // The returned rows are read by id together with the available and reserve columns in
        // buildFieldKeyToValue.
        return ReserveHelper.getInvaccAvbbaseqty(qFilter.toArray());
    }

    // 设置库存状态、库存类型标签显示样式
    private void setBasicStyleOfEntryLabel(CardEntry cardEntry, Map<String, BasedataEdit> labelToBaseDataEdit, int startRowIndex, int endRowIndex) {
        IDataModel model = this.getModel();
        DynamicObjectCollection entryColl = model.getEntryEntity("entryentity");

        // 对当前页数据添加显示样式
        for (Map.Entry<String, BasedataEdit> labelAndBaseData : labelToBaseDataEdit.entrySet()) {
            String labelKey = labelAndBaseData.getKey();
            BasedataEdit baseDataEdit = labelAndBaseData.getValue();
            // The editor's key names the base data field on each row, for example invstatus for
            // the invstatuslabel label.
            String fieldKey = baseDataEdit.getKey();

            for (int i = startRowIndex; i <= endRowIndex; i++) {

                DynamicObject entryRow = entryColl.get(i);
                DynamicObject dynamicObject = entryRow.getDynamicObject(fieldKey);
                // A row without this base data hides the label, so an empty tag is not left
                // visible.
                if (dynamicObject == null) {
                    // 隐藏
                    cardEntry.setChildVisible(false, i, new String[] {labelKey});
                    continue;
                }
                // 显示
                cardEntry.setChildVisible(true, i, new String[] {labelKey});
                String name = dynamicObject.getString("name");
                String number = dynamicObject.getString("number");
                // Label colours depend on the base data number, and the label text is its name.
                Map<String, Object> propMap = this.getPropMap(fieldKey, number, name);
                // An empty map, which getPropMap returns for any field other than invstatus or
                // invtype, leaves the label's properties as they are.
                if (!propMap.isEmpty()) {
                    MobileControlUtils.setCardEntryRowProperty(cardEntry, labelKey, i, propMap);
                }

            }
        }
    }

    // 获得属性映射
    private Map<String, Object> getPropMap(String fieldKey, String number, String name) {
        Map<String, Object> propMap = new HashMap<>();
        switch (fieldKey) {
            case "invstatus":
                propMap = this.getInvStatusPropMap(number, name);
                break;
            case "invtype":
                propMap = this.getInvTypePropMap(number, name);
                break;
            default:
                break;
        }
        return propMap;
    }

    // 获得库存类型属性映射
    private Map<String, Object> getInvTypePropMap(String number, String name) {
        Map<String, Object> propMap;
        // Number "112" gets the #276FF5 palette; every other number gets the #1BA854 palette.
        switch (number) {
            case "112":
                propMap = MobileControlUtils.buildBasicPropOfLabel(name, "#276FF5", "#F2F9FF", "#85B8FF");
                break;
            default:
                propMap = MobileControlUtils.buildBasicPropOfLabel(name, "#1BA854", "#F2FFF5", "#6DD18E");
                break;
        }
        return propMap;
    }

    // 获得库存状态属性映射
    private Map<String, Object> getInvStatusPropMap(String number, String name) {
        Map<String, Object> propMap;
        // Numbers "111" and "114" share the #276FF5 palette, "112" and "113" share the grey
        // #999999 palette, and any other number falls to #1BA854.
        switch (number) {
            case "111":
            case "114":
                propMap = MobileControlUtils.buildBasicPropOfLabel(name, "#276FF5", "#F2F9FF", "#85B8FF");
                break;
            case "112":
            case "113":
                propMap = MobileControlUtils.buildBasicPropOfLabel(name, "#999999", "#FAFAFA", "#D9D9D9");
                break;
            default:
                propMap = MobileControlUtils.buildBasicPropOfLabel(name, "#1BA854", "#F2FFF5", "#6DD18E");
                break;
        }
        return propMap;
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView view = this.getView();

        FormShowParameter formShowParameter = view.getFormShowParameter();
        Boolean isEditable = formShowParameter.getCustomParam("isEditable");
        Boolean isSubEntry = formShowParameter.getCustomParam("isSubEntry");
        // One flag drives both the per-row panel and the bottom panel: shown only when the page is
        // editable and not a sub-entry.
        Boolean isEnableOrVisible = isEditable && !isSubEntry;
        // 设置主体的可见性
        DynamicObjectCollection entries = this.getModel().getEntryEntity("entryentity");
        CardEntry cardEntry = this.getControl("entryentity");
        for (int i = 0; i < entries.size(); i++) {
            cardEntry.setChildVisible(isEnableOrVisible, i, new String[] {"cardentryflexpanelap11"});
        }
        // 设置底部可见性
        view.setVisible(isEnableOrVisible, new String[] {"flexpanelap"});
        // Binding replaces row controls, so reserve values and label styles are rebuilt for the
        // first page.
        this.initReserveAndStyle();
    }

    // 翻页时调用
    @Override
    public void pagerClick(PagerClickEvent event) {
        super.pagerClick(event);
        IDataModel model = this.getModel();
        int totalRowCount = model.getEntryRowCount("entryentity");
        int pageRows = event.getPageRows();
        int currPageIndex = event.getCurrentPageIndex();

        // Page indexes start at 1. With 10 rows per page, page 3 and 25 rows: start is 20,
        // currRows is 30, which is past the total, so end is clamped to 24.
        int startRowIndex = pageRows * (currPageIndex - 1);
        int currRows = pageRows * currPageIndex;
        int endRowIndex = currRows > totalRowCount ? totalRowCount - 1 : currRows - 1;

        this.setReserveInfo(startRowIndex, endRowIndex);
        this.setInvTypeAndStatus(startRowIndex, endRowIndex);
    }

    // 设置库存类型、库存状态样式
    private void setInvTypeAndStatus(int startRowIndex, int endRowIndex) {
        IDataModel model = this.getModel();
        int entryRowCount = model.getEntryRowCount("entryentity");
        if (entryRowCount == 0) {
            return;
        }

        CardEntry cardEntry = this.getControl("entryentity");

        BasedataEdit invStatusEdit = this.getControl("invstatus");
        BasedataEdit invTypeEdit = this.getControl("invtype");

        // 标签字段与对应基础资料编辑器
        Map<String, BasedataEdit> labelToBaseDataEdit = new HashMap<>(16);
        // Both labels are styled in one pass over the same row range.
        labelToBaseDataEdit.put("invstatuslabel", invStatusEdit);
        labelToBaseDataEdit.put("invtypelabel", invTypeEdit);

        this.setBasicStyleOfEntryLabel(cardEntry, labelToBaseDataEdit, startRowIndex, endRowIndex);
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
        // A tap on a row flips its selection box; init mode suppresses change events, so
        // updateView sends the single cell to the client.
        Boolean isSelected = (Boolean) this.getModel().getValue(SELECTED_BOX, e.getRow());
        this.getModel().beginInit();
        this.getModel().setValue(SELECTED_BOX, !isSelected, e.getRow());
        this.getModel().endInit();
        this.getView().updateView(SELECTED_BOX, e.getRow());
    }

    @Override
    public void beforeClick(BeforeClickEvent e) {
        super.beforeClick(e);
        Control control = (Control) e.getSource();
        String ctrlKey = control.getKey();
        switch (ctrlKey) {
            case "back":
                this.beforeClickBack(e);
                break;
            default:
                break;
        }
    }

    // 获得所有选择数据的唯一键
    private void beforeClickBack(BeforeClickEvent e) {
        IDataModel model = this.getModel();
        IPageCache pageCache = this.getPageCache();
        DynamicObjectCollection entryColl = model.getEntryEntity("entryentity");
        Map<Boolean, List<DynamicObject>> isSelectedToEntryRows = entryColl.stream().collect(Collectors.groupingBy(entryRow -> entryRow.getBoolean(SELECTED_BOX)));
        List<DynamicObject> selectedRows = isSelectedToEntryRows.get(Boolean.TRUE);
        pageCache.put("selected_pkids",
            selectedRows != null
                ? selectedRows.stream().map(selectedRow -> selectedRow.getLong(MOB_ID)).collect(Collectors.toList()).toString()
                : null);
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control control = (Control) e.getSource();
        String ctrlKey = control.getKey();
        switch (ctrlKey) {
            case "back":
                this.clickBackData();
                break;
            case "filter":
                this.clickFilter();
                break;
            default:
                break;
        }
    }

    // 点击查询条件
    private void clickFilter() {
        IFormView view = this.getView();
        // Opened from the condition page, this page only closes and hands control back to it,
        // which avoids stacking another condition page.
        Boolean isFromCondition = this.getView().getFormShowParameter().getCustomParam(FORM_PARAMETER_FROM_CONDITION);

        if (isFromCondition != null && isFromCondition) {
            this.getView().close();
            return;
        }

        IPageCache pageCache = this.getPageCache();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();

        String isEditableStr = pageCache.get("isEditable");
        String isSubEntryStr = pageCache.get("isSubEntry");
        String srcFilterFrom = pageCache.get("srcFilterFrom");
        String invQueryItemKey = pageCache.get("invQueryItemKey");

        // The flags prefer the current custom parameters and fall back to the cached strings;
        // srcFilterFrom and invQueryItemKey prefer the cache and fall back to the parameters.
        Boolean isEditable = (Boolean) customParams.get("isEditable");
        Boolean isSubEntry = (Boolean) customParams.get("isSubEntry");

        isEditable = isEditable == null ? Boolean.valueOf(isEditableStr) : isEditable;
        isSubEntry = isSubEntry == null ? Boolean.valueOf(isSubEntryStr) : isSubEntry;
        srcFilterFrom = StringUtils.isEmpty(srcFilterFrom) ? (String) customParams.get("srcFilterFrom") : srcFilterFrom;
        invQueryItemKey = StringUtils.isEmpty(invQueryItemKey) ? (String) customParams.get("invQueryItemKey") : invQueryItemKey;

        customParams.put("isEditable", isEditable);
        customParams.put("srcFilterFrom", srcFilterFrom);
        customParams.put("isSubEntry", isSubEntry);
        customParams.put("invQueryItemKey", invQueryItemKey);
        // Tells the condition page it was opened from this result page; pcEntityKey and datasource
        // are passed on unchanged.
        customParams.put("isFromResultPage", "true");
        customParams.put("pcEntityKey", this.getView().getFormShowParameter().getCustomParam("pcEntityKey"));
        customParams.put("datasource", this.getView().getFormShowParameter().getCustomParam("datasource"));
        // The callback id is the one closedCallBack checks before reloading rows.
        PageUtils.showFormPage(view, "msmob_invquerycondition", customParams,
            new CloseCallBack(this, "msmob_invqueryconditionactionid"));

    }

    // 返回数据，以主键形式
    private void clickBackData() {
        IFormView view = this.getView();
        IPageCache pageCache = this.getPageCache();
        String selectedId = pageCache.get("selected_pkids");
        // Passes the cached id list string, or null when nothing was ticked, to the parent before
        // closing.
        view.returnDataToParent(selectedId);
        view.close();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        if ("msmob_invqueryconditionactionid".equals(actionId) && e.getReturnData() != null) {
            IFormView view = this.getView();
            // The condition page returns a map when the user queries (closed without a query it
            // returns nothing and the rows stay). Its filterCondition is stored back as a show
            // parameter so that updateData picks it up through getFilters.
            Map<String, Object> returnData = (Map<String, Object>) e.getReturnData();
            String filterConditionStr = (String) returnData.get("filterCondition");
            this.getView().getFormShowParameter().setCustomParam("filterCondition", filterConditionStr);
            // Reloading rebuilds the rows from the new filter, so reserve values and label styles
            // are reapplied to the new first page and the whole view is refreshed.
            this.updateData();
            this.initReserveAndStyle();
            view.updateView();
        }
    }

    // 获得第一页末尾index
    private int getEndRowIndexOfFirstPage() {
        IDataModel model = this.getModel();
        CardEntry cardEntry = this.getControl("entryentity");
        int pageRow = cardEntry.getPageRow();
        int entryRowCount = model.getEntryRowCount("entryentity");
        // Returns the last index of the first page: pageRow minus 1 when rows overflow it,
        // otherwise the last row index.
        return entryRowCount > pageRow ? pageRow - 1 : entryRowCount - 1;
    }

    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        super.click(mobileSearchTextChangeEvent);
        // Searching reloads the rows, so the first page's quantities and labels are rebuilt.
        this.initReserveAndStyle();
    }

    @Override
    public void cancel() {
        super.cancel();
        // After the inherited cancel, the first page's quantities and labels are rebuilt.
        this.initReserveAndStyle();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Switching 显示分录 reloads the rows, so the first page is rebuilt.
        if (SHOW_ENTRY_BOX.equals(e.getProperty().getName())) {
            this.initReserveAndStyle();
        }
    }
}
