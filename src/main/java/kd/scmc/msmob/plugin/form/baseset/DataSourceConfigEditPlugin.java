/*
 * Drives the edit form that maps fields and entries of a mobile form onto a PC entity, plus search
 * fields from that entity. Clicking a picker cell first passes beforeClick, which requires both
 * the mobile form and the PC entity to be chosen. Then click opens a tree page through PageUtils,
 * and the returned selection comes back in closedCallBack keyed by the cell name, where
 * callBackFieldName writes keys, types and lengths into the current row and checks that both sides
 * agree. Property changes clear dependent rows or whole entries. Rows flagged as preset cannot be
 * deleted, and their field cells are locked once data is bound.
 */
package kd.scmc.msmob.plugin.form.baseset;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.common.design.strategy.colsselect.IColsSelectStrategy;
import kd.scmc.msmob.common.design.strategy.colsselect.MobColumnSelectStrategy;
import kd.scmc.msmob.common.design.strategy.colsselect.PcColumnSelectStrategy;
import kd.scmc.msmob.common.utils.FormUtils;
import kd.scmc.msmob.common.utils.PageUtils;

/**
 * 数据源配置编辑插件
 *
 */
public class DataSourceConfigEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers click handling for the five picker cells; beforeClick, click and
        // closedCallBack dispatch on these same keys, so a key added here needs a matching case in
        // all three.
        FormUtils.addClickListener(this, "mobfieldname", "mob_entryidkey", "pc_entryidkey", "pcfieldname", "searchfieldname");
        // 单据选择框设置过滤
        BasedataEdit mobFormF7 = this.getControl("mobform");
        // Both selectors are routed to beforeF7Select, which narrows the offered list by property
        // name.
        mobFormF7.addBeforeF7SelectListener(this);
        BasedataEdit pcEntityF7 = this.getControl("pcentityobject");
        pcEntityF7.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // A new record is only given panel visibility here; enable state depends on loaded row
        // flags and is applied in afterBindData.
        setVisible();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after binding because it reads the preset flags and issyspreset from the model's
        // loaded data.
        setEnable();
        setVisible();
    }

    /**
     * 设置启用状态
     */
    private void setEnable() {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        // 预设行不能编辑
        DynamicObjectCollection entryRows = model.getEntryEntity("entryentity");
        // Enable state is set by row index, so row i of the collection lines up with grid row i;
        // for example, a preset row at index 2 has both field-name cells locked while the other
        // rows stay editable.
        for (int i = 0; i < entryRows.size(); i++) {
            DynamicObject row = entryRows.get(i);
            boolean isPreSet = row.getBoolean("ispreset");
            if (isPreSet) {
                view.setEnable(Boolean.FALSE, i, new String[]{"mobfieldname", "pcfieldname"});
            } else {
                view.setEnable(Boolean.TRUE, i, new String[]{"mobfieldname", "pcfieldname"});
            }
        }
        // 系统预设时，单据、实体和描述不能编辑
        Boolean isSysPreSet = (Boolean) model.getValue("issyspreset");
        // The condition unboxes the cast value, so this relies on issyspreset holding a non-null
        // Boolean once data is bound.
        if (isSysPreSet) {
            view.setEnable(Boolean.FALSE, new String[]{"mobform", "pcentityobject", "description"});
        } else {
            view.setEnable(Boolean.TRUE, new String[]{"mobform", "pcentityobject", "description"});
        }
    }

    /**
     * 设置显示状态
     */
    private void setVisible() {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        // Visibility depends only on the chosen mobile form; with none chosen there is no number
        // to test inheritance against.
        DynamicObject mobFormDy = (DynamicObject) model.getValue("mobform");

        if (mobFormDy != null) {
            String mobFormKey = mobFormDy.getString("number");
            // Panels are chosen by inheritance, not by form key: a form whose inherit path
            // contains mob_base_listtpl gets the search field panel instead of entry mapping.
            if (isInheritBaseListTpl(mobFormKey, "mob_base_listtpl")) {

                // 继承基础列表模板时显示查询字段面板，隐藏表体映射面板
                view.setVisible(Boolean.TRUE, new String[]{"searchfieldpanel"});
                view.setVisible(Boolean.FALSE, new String[]{"entrymappingpanel"});

            } else {
                view.setVisible(Boolean.FALSE, new String[]{"searchfieldpanel"});
                view.setVisible(Boolean.TRUE, new String[]{"entrymappingpanel"});
            }
        } else {
            // With no mobile form, only the search panel is hidden; the entry mapping panel keeps
            // whatever visibility it already had.
            view.setVisible(Boolean.FALSE, new String[]{"searchfieldpanel"});
        }
    }

    /**
     * 移动表单是否继承于指定的基础列表模板。
     *
     * @param mobFormKey 移动表单标识
     * @param mobBaseListTplKey 基础列表模板标识
     * @return 是否继承
     */
    private boolean isInheritBaseListTpl(String mobFormKey, String mobBaseListTplKey) {
        // An empty key on either side means no inheritance can be established, so false is
        // returned before any query runs.
        if (StringUtils.isEmpty(mobFormKey) || StringUtils.isEmpty(mobBaseListTplKey)) {
            return false;
        }
        QFilter qFilter = new QFilter("number", "=", mobBaseListTplKey);
        // Looks up the template's metadata row by number in bos_formmeta; its id, not its number,
        // is what gets compared against the inherit path.
        DynamicObject baseForm = QueryServiceHelper.queryOne("bos_formmeta", "id", qFilter.toArray());
        if (baseForm == null) {
            return false;
        }
        String baseFormId = baseForm.getString("id");
        MainEntityType mobFormEntityType = MetadataServiceHelper.getDataEntityType(mobFormKey);
        // The inherit path is a comma-separated list of ancestor ids; for example, a path "A,B"
        // with template id "B" yields true.
        String inheritPath = mobFormEntityType.getInheritPath();
        if (StringUtils.isEmpty(inheritPath)) {
            return false;
        }
        // Splitting and matching whole elements avoids the partial-id hits a substring search on
        // the raw path would give.
        List<String> parentIds = Arrays.asList(inheritPath.split(","));
        return parentIds.contains(baseFormId);
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        super.beforeDeleteRow(e);
        EntryProp entryProp = e.getEntryProp();
        String entryKey = entryProp.getName();

        // Each of the three entries has its own preset flag column; rows of any other entry are
        // deleted without this check.
        switch (entryKey) {
            case "entryentity": {
                delEntryRowCheck(e, "ispreset");
                break;
            }
            case "searchkeyentry": {
                delEntryRowCheck(e, "ispresetsearchkey");
                break;
            }
            case "entrymappingentity": {
                delEntryRowCheck(e, "ispresetentrykey");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 删除预设值的行弹出提示信息
     *
     * @param e 删除行事件
     * @param preSetFieldKey 预设标识字段
     */
    private void delEntryRowCheck(BeforeDeleteRowEventArgs e, String preSetFieldKey) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        int[] rowIndexArr = e.getRowIndexs();
        StringBuilder preSetRowBuilder = new StringBuilder();
        // Row numbers are collected 1-based for the message; deleting indexes 0 and 2 where only
        // index 2 is preset gives "3 , ". A null flag counts as not preset.
        for (int index : rowIndexArr) {
            Boolean isPreSet = (Boolean) model.getValue(preSetFieldKey, index);
            if (isPreSet != null && isPreSet) {
                preSetRowBuilder.append(index + 1).append(" , ");
            }
        }
        String preSetRowsTemp = preSetRowBuilder.toString();
        if (StringUtils.isNotEmpty(preSetRowsTemp)) {
            // Cuts off the trailing separator, so "1 , 3 , " becomes "1 , 3".
            String preSetRows = preSetRowsTemp.substring(0, preSetRowsTemp.lastIndexOf(" , "));
            String errMsg = String.format(ResManager.loadKDString(
                    "第%s行为出厂预设数据，不能删除，请检查。", "DataSourceConfigEditPlugin_4", "scmc-msmob-form", new Object[]{}), preSetRows);
            view.showErrorNotification(errMsg);
            // Cancelling stops the whole deletion, including any non-preset rows selected together
            // with preset ones.
            e.setCancel(true);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataModel model = this.getModel();
        // Both current row indexes are read before dispatch, so field-level clearing applies to
        // whichever row has focus in entryentity or entrymappingentity.
        int currRowIndex = model.getEntryCurrentRowIndex("entryentity");
        int entryMappingCurrIndex = model.getEntryCurrentRowIndex("entrymappingentity");
        String name = e.getProperty().getName();
        switch (name) {
            case "mobform": {
                // 移动表单变化时，刷新面板显示并清空字段映射和表体映射
                setVisible();
                // A new mobile form invalidates the field and entry mappings but keeps
                // searchkeyentry, whose fields are picked from the PC entity.
                clearEntryData("entryentity", "entrymappingentity");
                break;
            }
            case "pcentityobject": {
                // A new PC entity invalidates all three entries, because each of them holds values
                // picked from the PC entity.
                clearEntryData("entryentity", "searchkeyentry", "entrymappingentity");
                break;
            }
            case "mobfieldname": {
                // 移动表单字段变化时，置空对应的PC端字段信息，字段为空时同时置空移动表单字段信息
                clearRowByMobFieldName(model, currRowIndex);
                break;
            }
            case "pcfieldname": {
                // PC端实体字段为空时，置空字段标识、类型、长度信息
                clearRowByPcFieldName(model, currRowIndex);
                break;
            }
            case "mob_entryidkey": {
                // 移动表单实体标识为空时，置空实体标识、名称和key
                clearRowByMobEntryIdKey(model, entryMappingCurrIndex);
                break;
            }
            case "pc_entryidkey": {
                // PC端实体标识为空时，置空实体标识、名称和key
                clearRowByPcEntryIdKey(model, entryMappingCurrIndex);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Acts only when the PC entry key has become empty, then blanks the key, name and entry key of
     * that mapping row. The writes are wrapped in beginInit and endInit so that they do not set
     * off propertyChanged again, and updateView refreshes the row in the grid.
     */
    private void clearRowByPcEntryIdKey(IDataModel model, int currRowIndex) {
        String pcEntryIdKey = (String) model.getValue("pc_entryidkey", currRowIndex);
        if (StringUtils.isEmpty(pcEntryIdKey)) {
            model.beginInit();
            model.setValue("pc_entryidkey", "", currRowIndex);
            model.setValue("pcentryname", "", currRowIndex);
            model.setValue("pc_entrykey", "", currRowIndex);
            this.getView().updateView("entrymappingentity", currRowIndex);
            model.endInit();
        }
    }

    /**
     * Any change to the mobile field clears the PC side of the row, because a previously matched
     * PC field was checked against the old mobile field. The mobile details are blanked only when
     * the name itself was cleared, since a picker selection refills them right after setting the
     * name.
     */
    private void clearRowByMobFieldName(IDataModel model, int currRowIndex) {
        model.beginInit();
        String mobFieldName = (String) model.getValue("mobfieldname", currRowIndex);
        if (StringUtils.isEmpty(mobFieldName)) {
            model.setValue("mobfieldkey", "", currRowIndex);
            model.setValue("mobfieldtype", "", currRowIndex);
            model.setValue("mobfieldminlen", "", currRowIndex);
            model.setValue("mobfieldmaxlen", "", currRowIndex);
            model.setValue("mobentrykey", "", currRowIndex);
        }
        model.setValue("pcfieldname", "", currRowIndex);
        model.setValue("pcfieldkey", "", currRowIndex);
        model.setValue("pcfieldtype", "", currRowIndex);
        model.setValue("pcfieldminlen", "", currRowIndex);
        model.setValue("pcfieldmaxlen", "", currRowIndex);
        this.getView().updateView("entryentity", currRowIndex);
        model.endInit();
    }

    /**
     * Mirrors the PC entry-key clearing for the mobile side, acting only when the mobile entry key
     * is empty.
     */
    private void clearRowByMobEntryIdKey(IDataModel model, int currRowIndex) {
        String mobEntryKey = (String) model.getValue("mob_entryidkey", currRowIndex);
        if (StringUtils.isEmpty(mobEntryKey)) {
            model.beginInit();
            model.setValue("mob_entryidkey", "", currRowIndex);
            model.setValue("mobentryname", "", currRowIndex);
            model.setValue("mob_entrykey", "", currRowIndex);
            this.getView().updateView("entrymappingentity", currRowIndex);
            model.endInit();
        }
    }

    /**
     * When a name is present, nothing is touched, because callBackFieldName writes the PC details
     * right after the name.
     */
    private void clearRowByPcFieldName(IDataModel model, int currRowIndex) {
        String pcFieldName = (String) model.getValue("pcfieldname", currRowIndex);
        if (StringUtils.isEmpty(pcFieldName)) {
            model.beginInit();
            model.setValue("pcfieldkey", "", currRowIndex);
            model.setValue("pcfieldtype", "", currRowIndex);
            model.setValue("pcfieldminlen", "", currRowIndex);
            model.setValue("pcfieldmaxlen", "", currRowIndex);
            this.getView().updateView("entryentity", currRowIndex);
            model.endInit();
        }
    }

    /**
     * Empties each named entry and seeds it with one blank row; for example, ("entryentity",
     * "entrymappingentity") leaves each of those entries with exactly one empty row.
     */
    private void clearEntryData(String... entryKeys) {
        IDataModel model = this.getModel();
        for (String entryKey : entryKeys) {
            model.deleteEntryData(entryKey);
            // 留一行数据
            model.batchCreateNewEntryRow(entryKey, 1);
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent e) {
        super.beforeClick(e);
        Control source = (Control) e.getSource();
        String key = source.getKey();
        // All picker cells share one guard; cancelling here keeps click from opening a picker
        // while either entity is missing.
        switch (key) {
            case "mobfieldname":
            case "pcfieldname":
            case "searchfieldname":
            case "pc_entryidkey":
            case "mob_entryidkey": {
                checkEntityInfo(e);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Requires both the mobile form and the PC entity, even for cells that read only one of them.
     * The three branches differ only in which missing field the tip names, and nothing is
     * cancelled when both are set.
     */
    private void checkEntityInfo(BeforeClickEvent e) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        DynamicObject mobFormDy = (DynamicObject) model.getValue("mobform");
        DynamicObject pcEntityDy = (DynamicObject) model.getValue("pcentityobject");
        if (mobFormDy == null && pcEntityDy != null) {
            String errMsg = ResManager.loadKDString("请按要求填写“移动表单”。",
                    "DataSourceConfigEditPlugin_0", "scmc-msmob-form", new Object[]{});
            view.showTipNotification(errMsg);
            e.setCancel(true);

        } else if (mobFormDy != null && pcEntityDy == null) {
            String errMsg = ResManager.loadKDString("请按要求填写“PC端实体”。",
                    "DataSourceConfigEditPlugin_1", "scmc-msmob-form", new Object[]{});
            view.showTipNotification(errMsg);
            e.setCancel(true);

        } else if (mobFormDy == null && pcEntityDy == null) {
            String errMsg = ResManager.loadKDString("请按要求填写“移动表单”和“PC端实体”。",
                    "DataSourceConfigEditPlugin_2", "scmc-msmob-form", new Object[]{});
            view.showTipNotification(errMsg);
            e.setCancel(true);
        }
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();
        String key = source.getKey();
        // 刷新面板显示状态
        this.setVisible();
        switch (key) {
            // 移动表单字段
            case "mob_entryidkey":
            case "mobfieldname": {
                // The mobile entry-key and field cells read structure from the mobile form and the
                // other cells from the PC entity; the cell key also becomes the callback action
                // id.
                clickFieldName("mobform", true, key);
                break;
            }
            // pc 端实体
            case "pcfieldname":
            case "pc_entryidkey":
            case "searchfieldname": {
                clickFieldName("pcentityobject", false, key);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        String operateKey = e.getOperateKey();
        switch (operateKey) {
            // After a successful sync, the form runs refresh to reload its data; a failed sync or
            // one with no result leaves the view as it is.
            case "sync": {
                OperationResult operationResult = e.getOperationResult();
                if (operationResult != null && operationResult.isSuccess()) {
                    this.getView().invokeOperation("refresh");
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * 单据选择框过滤，选择移动表单、pc 端实体时过滤
     * @param beforeF7SelectEvent F7选择事件
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // Both selectors open list pages, so the show parameter is treated as a list parameter to
        // attach filters.
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        switch (name) {
            case "mobform": {
                beforeMobFormF7Select(showParameter);
                break;
            }
            case "pcentityobject": {
                // PC entity choices are limited by the filter the helper builds.
                showParameter.getListFilterParameter().setFilter(DataSourceConfigHelper.getPcEntityF7Filter());
                break;
            }
            default:
                break;
        }
    }

    /**
     * 选择移动表单动态过滤，仅可选择范围内的表单
     * @param showParameter 列表显示参数
     */
    private void beforeMobFormF7Select(ListShowParameter showParameter) {
        // Only the map's keys are used: they are matched against form numbers, so the F7 lists
        // just the forms in the helper's range.
        Map<String, String> mobFormMap = DataSourceConfigHelper.getMobFormF7Range();
        QFilter qFilter = new QFilter("number", "in", mobFormMap.keySet());
        showParameter.getListFilterParameter().setFilter(qFilter);
    }

    /**
     * 字段选择框，弹出树形选择控件
     * @param entityKey pcentityobject / mobform
     * @param isMobForm 是否为移动端实体
     * @param fieldName pcfieldname / mobfieldname
     */
    private void clickFieldName(String entityKey, boolean isMobForm, String fieldName) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        // 移动端实体 / PC 端实体
        DynamicObject entityObject = (DynamicObject) model.getValue(entityKey);
        // Dereferences the entity value without a null check; beforeClick has already cancelled
        // the click when the entity is missing.
        String entityNumber = entityObject.getString("number");
        // The strategy passed to the tree page differs by side, mobile form or PC entity.
        IColsSelectStrategy colsSelectStrategy = isMobForm ? new MobColumnSelectStrategy() : new PcColumnSelectStrategy();
        // Entry-key cells get a tree of entries and other cells a tree of fields; the
        // CloseCallBack carries the cell key, which closedCallBack uses as its action id to route
        // the result.
        if ("mob_entryidkey".equals(fieldName) || "pc_entryidkey".equals(fieldName)) {
            // 表体标识key字段
            PageUtils.showEntryIdTreePage(view, entityNumber, colsSelectStrategy, new CloseCallBack(this, fieldName));
        } else {
            // 字段标识key字段
            PageUtils.showColsTreePage(view, entityNumber, colsSelectStrategy, new CloseCallBack(this, fieldName));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // Only pages opened by clickFieldName carry these action ids; other callbacks fall
        // through.
        switch (actionId) {
            case "mobfieldname":
            case "pcfieldname":
            case "searchfieldname":
            case "mob_entryidkey":
            case "pc_entryidkey":
                callBackFieldName(e, actionId);
                break;
            default:
                break;
        }
    }

    private void callBackFieldName(ClosedCallBackEvent e, String filedName) {
        // The picker returns a JSON array; only its first element is used, so with a
        // multi-selection only the first pick is kept.
        JSONArray data = parseReturnData(e);
        if (data == null || data.isEmpty()) {
            return;
        }
        JSONObject dataJson = JSONObject.parseObject(data.get(0).toString());
        String fieldType = (String) dataJson.get("type");
        // Picking an entry node itself, of type entryentity, is ignored, so no field row is filled
        // from it.
        if (fieldType!= null && (fieldType.equals("entryentity"))) {
            return;
        }
        IDataModel model = this.getModel();
        // Lengths and entry details are read as they appear in the JSON and stay null when the
        // selection omits them.
        Integer minLength = (Integer) dataJson.get("minlength");
        Integer maxLength = (Integer) dataJson.get("maxlength");
        String entryKey = (String) dataJson.get("entrykey");
        String entryName = (String) dataJson.get("entryname");
        // Field picks go to the current entryentity row; entry-key and search picks below use the
        // current row of their own entries.
        int currEntryIndex = model.getEntryCurrentRowIndex("entryentity");
        if ("mobfieldname".equals(filedName)) {
            String mobFieldKey = (String) dataJson.get("id");
            // Setting the name first fires propertyChanged, which clears the row's PC side; the
            // mobile details are then written, and checkField finds no PC key and skips comparison
            // until a PC field is picked.
            model.setValue(filedName, dataJson.get("text"), currEntryIndex);
            model.setValue("mobfieldkey", mobFieldKey, currEntryIndex);
            model.setValue("mobfieldtype", fieldType, currEntryIndex);
            model.setValue("mobfieldmaxlen", maxLength, currEntryIndex);
            model.setValue("mobfieldminlen", minLength, currEntryIndex);
            model.setValue("mobentrykey", entryKey, currEntryIndex);
            checkField(currEntryIndex);
        } else if ("mob_entryidkey".equals(filedName)) {
            int currEntryMappingIndex = model.getEntryCurrentRowIndex("entrymappingentity");
            String mobEntryIdKey = (String) dataJson.get("id");
            model.setValue(filedName, dataJson.get("text"), currEntryMappingIndex);
            model.setValue("mob_entryidkey", mobEntryIdKey, currEntryMappingIndex);
            model.setValue("mob_entrykey", entryKey, currEntryMappingIndex);
            // 实体名称
            model.setValue("mobentryname", entryName, currEntryMappingIndex);
        } else if ("pcfieldname".equals(filedName)) {
            String pcFieldKey = (String) dataJson.get("id");
            // Setting the PC name leaves the row intact, since clearRowByPcFieldName only acts on
            // an empty name; the details follow and checkField compares them with the row's mobile
            // values.
            model.setValue(filedName, dataJson.get("text"), currEntryIndex);
            model.setValue("pcfieldkey", pcFieldKey, currEntryIndex);
            model.setValue("pcfieldtype", fieldType, currEntryIndex);
            model.setValue("pcfieldmaxlen", maxLength, currEntryIndex);
            model.setValue("pcfieldminlen", minLength, currEntryIndex);
            checkField(currEntryIndex);
        } else if ("pc_entryidkey".equals(filedName)) {
            int currEntryMappingIndex = model.getEntryCurrentRowIndex("entrymappingentity");
            String pcEntryIdKey = (String) dataJson.get("id");
            model.setValue(filedName, dataJson.get("text"), currEntryMappingIndex);
            model.setValue("pc_entryidkey", pcEntryIdKey, currEntryMappingIndex);
            model.setValue("pc_entrykey", entryKey, currEntryMappingIndex);
            // 实体名称
            model.setValue("pcentryname", entryName, currEntryMappingIndex);
        } else if ("searchfieldname".equals(filedName)) {
            // Search picks store only the display text and field id, with no type or length.
            int currSearchEntryIndex = model.getEntryCurrentRowIndex("searchkeyentry");
            model.setValue(filedName, dataJson.get("text"), currSearchEntryIndex);
            model.setValue("searchfieldkey", dataJson.get("id"), currSearchEntryIndex);
        }

    }

    /**
     * 检查字段类型和长度是否一致
     * @param currEntryIndex 字段映射行号
     */
    private void checkField(int currEntryIndex) {
        // Length is compared only after the types pass, so a row reports at most one mismatch at a
        // time.
        boolean checkResult = checkFieldType(currEntryIndex);
        if (!checkResult) {
            return;
        }
        checkTxtFieldLen(currEntryIndex);
    }

    private boolean checkFieldType(int entryRowIndex) {
        IDataModel model = this.getModel();
        // 移动表单字段key
        String mobFieldKey = (String) model.getValue("mobfieldkey", entryRowIndex);
        // PC端字段key
        String pcFieldKey = (String) model.getValue("pcfieldkey", entryRowIndex);
        // 移动表单字段类型
        String mobFieldType = (String) model.getValue("mobfieldtype", entryRowIndex);
        // PC端字段类型
        String pcFieldType = (String) model.getValue("pcfieldtype", entryRowIndex);
        // 四个关键字段有一个为空，不参与比较
        if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(pcFieldKey) || StringUtils.isEmpty(mobFieldType) || StringUtils.isEmpty(pcFieldType)) {
            return true;
        }
        IFormView view = this.getView();
        // Type pairs the helper accepts as compatible pass even with different names; any other
        // pair must match exactly, so TextProp against a different type name fails.
        if (DataSourceConfigHelper.checkTypeExcepted(mobFieldType, pcFieldType)) {
            return true;
        }
        // The message shows index plus one, so it matches the 1-based row numbers users see in the
        // grid.
        if (!mobFieldType.equals(pcFieldType)) {
            String errMsg = String.format(ResManager.loadKDString(
                    "移动表单字段“%1$s”与PC端实体字段“%2$s”的类型不一致，请核对“字段映射关系”第%3$s行信息或修改移动表单字段“%4$s”的类型。",
                    "DataSourceConfigEditPlugin_5", "scmc-msmob-form", new Object[]{}), mobFieldKey, pcFieldKey, entryRowIndex + 1, mobFieldKey);
            view.showErrorNotification(errMsg);
            return false;
        }
        return true;
    }

    private void checkTxtFieldLen(int entryRowIndex) {
        IDataModel model = this.getModel();
        // 移动表单字段key
        String mobFieldKey = (String) model.getValue("mobfieldkey", entryRowIndex);
        // PC端字段key
        String pcFieldKey = (String) model.getValue("pcfieldkey", entryRowIndex);
        // 两个字段key有一个为空，不参与比较
        if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(pcFieldKey)) {
            return;
        }
        // 移动表单字段类型，仅文本类字段比较长度
        String mobFieldType = (String) model.getValue("mobfieldtype", entryRowIndex);
        // Only the mobile type is tested, because this step runs only after the type check has
        // passed; non-text fields carry no length rule.
        if (!"TextProp".equals(mobFieldType) &&
                !"LargeTextProp".equals(mobFieldType) &&
                !"MuliLangTextProp".equals(mobFieldType) &&
                !"TextAreaProp".equals(mobFieldType)) {
            return;
        }
        IFormView view = this.getView();
        // PC端最小长度
        int pcFieldMinLen = (int) model.getValue("pcfieldminlen", entryRowIndex);
        // 移动表单最小长度
        int mobFieldMinLen = (int) model.getValue("mobfieldminlen", entryRowIndex);
        // Minimum lengths are compared first, and a mismatch returns early; for example, PC 0
        // against mobile 1 reports only the minimum, and the maximum is not checked.
        if (pcFieldMinLen != mobFieldMinLen) {
            String errMsg = String.format(ResManager.loadKDString(
                    "移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的最小长度“%3$s”不一致，请修改“字段映射关系”第“%4$s”行移动表单文本字段“%5$s”的“最小长度”。",
                    "DataSourceConfigEditPlugin_6", "scmc-msmob-form", new Object[]{}),
                    mobFieldKey, pcFieldKey, pcFieldMinLen, entryRowIndex + 1, mobFieldKey);
            view.showErrorNotification(errMsg);
            return;
        }
        // PC端最大长度
        int pcFieldMaxLen = (int) model.getValue("pcfieldmaxlen", entryRowIndex);
        // 移动表单最大长度
        int mobFieldMaxLen = (int) model.getValue("mobfieldmaxlen", entryRowIndex);
        // Maximum lengths must match exactly; PC 100 against mobile 50 reports the PC value 100 as
        // the length to adopt.
        if (mobFieldMaxLen != pcFieldMaxLen) {
            String errMsg = String.format(ResManager.loadKDString(
                    "移动表单文本字段“%1$s”与PC端实体文本字段“%2$s”的最大长度“%3$s”不一致，请修改“字段映射关系”第%4$s行移动表单文本字段“%5$s”的最大长度。",
                    "DataSourceConfigEditPlugin_7", "scmc-msmob-form", new Object[]{}),
                    mobFieldKey, pcFieldKey, pcFieldMaxLen, entryRowIndex + 1, mobFieldKey);
            view.showErrorNotification(errMsg);
        }
    }

    /**
     * 解析字符串数据
     * @param evt 关闭回调事件
     * @return 解析后的数组
     */
    private JSONArray parseReturnData(ClosedCallBackEvent evt) {
        Object data = evt.getReturnData();
        try {
            // The return data is expected to be a JSON array string; a parse or cast failure is
            // rethrown as a business exception with the message, the cause text and the raw data.
            return JSON.parseArray((String)data);
        }catch (Exception e) {
            String errMsg = ResManager.loadKDString("返回的数据解析失败：%1$s 参数：%2$s",
                    "DataSourceConfigEditPlugin_3", "scmc-msmob-form", new Object[]{});
            throw new KDBizException(String.format("%s, %s, %s", errMsg, e.getMessage(), data));
        }
    }
}
