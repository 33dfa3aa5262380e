/*
 * Backs a mobile scan-result page. It reads the scan type and the JSON-encoded QR result from the
 * show parameters. It turns the enabled skills of a result configuration, serialized in the parent
 * view's page cache, into at most three toolbar buttons or two buttons plus a "more" menu. A skill
 * runs by looking up its plugin class path and passing the view and parsed result to its ISkill
 * handle method. Button keys, key-to-skill map, class paths, scan type and the default-skill flag
 * are shared through this page's cache, so handleResultConfig must run before any skill executes.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.scan;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.RefreshResultType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.MobileFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.OperationHandleHelper;
import kd.scmc.msmob.plugin.op.skill.ISkill;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * @description: 业务
 */
public class MobBizScanResultTplPlugin extends MobScanResultTplPlugin {
    /**
     * Value written to the page cache under "executeDefaultSkill" once the default skill has run.
     */
    public final static String FALSE = "false";
    /**
     * Page cache key holding the scan result type, so refreshData can rebuild the buttons without
     * the show parameters.
     */
    private static final String CODE_TYPE="code_type";
    /**
     * Buttons that get click listeners; their keys are translated to skill numbers through the
     * cached buttonKeyMap.
     */
    private String[] buttons = {"bar_skill", "bar_two_skills", "bar_three_skills"};

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The menu is an item-click listener because its items are keyed by skill number, which
        // itemClick passes straight to executeSkill.
        this.addItemClickListeners("bar_more_skills");
        this.addClickListeners(buttons);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String type = formShowParameter.getCustomParam("scanResultType");
        this.getView().getPageCache().put(CODE_TYPE,type);
        // Must precede executeDefaultSkill, because executeSkill resolves class paths from the map
        // this call caches.
        String defaultKey = handleResultConfig(type);
        this.setData();
        executeDefaultSkill(defaultKey);
    }

    protected void executeDefaultSkill(String key){
        IPageCache pageCache = this.getView().getPageCache();
        String isExecute = pageCache.get("executeDefaultSkill");
        // Runs at most once per page: after a non-blank key runs, the flag becomes "false" and
        // later refreshes skip it. A blank key leaves the flag unset.
        if (!FALSE.equals(isExecute)&&StringUtils.isNotBlank(key)){
            this.executeSkill(key);
            pageCache.put("executeDefaultSkill",FALSE);
        }
    }

    /**
     * @description:设置值
     */
    public void setData() {
    }

    /**
     * @description:获取解析结果
     */
    public QrCodeResult getParseResult() {
        // Parsed anew on every call, so each skill gets a fresh QrCodeResult.
        String data = this.getView().getFormShowParameter().getCustomParam("scanResultData");
        return JSON.parseObject(data, QrCodeResult.class);
    }

    /**
     * @param number 仓库number
     * @description: 获取仓库
     */
    public DynamicObject getWarehouse(Object number) {
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Object id = formShowParameter.getCustomParam("orgid");
        QFilter qFilter = new QFilter("number", "=", number);
        // orgid must hold a numeric value, since it goes through String.valueOf and Long.valueOf.
        QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_warehouse", Long.valueOf(String.valueOf(id)));
        // With no base-data filter from the helper, the warehouse is matched on number alone.
        if (baseDataFilter != null) {
            qFilter.and(baseDataFilter);
        }
        return BusinessDataServiceHelper.loadSingle("bd_warehouse", "id,name,number", new QFilter[]{qFilter});
    }

    /**
     * @description: 获取库位
     */
    public DynamicObject getLocation(Object number) {
        // Unlike warehouse and material, no organization filter applies here.
        QFilter qFilter = new QFilter("number", "=", number);
        return BusinessDataServiceHelper.loadSingle("bd_location", "id,name,number", new QFilter[]{qFilter});
    }
    
    /**
     * @description: 获取物料
     */
    public DynamicObject getMaterial(Object number) {
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Object id = formShowParameter.getCustomParam("orgid");
        // The filter is built for the material inventory info entity but used to load bd_material,
        // and the number condition is added to it.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bd_materialinventoryinfo", Long.valueOf(String.valueOf(id)));
        qFilter.and("number", "=", number);
        return BusinessDataServiceHelper.loadSingle("bd_material", "id,name,number,materialtype", new QFilter[]{qFilter});
    }

    /**
     * @description: 处理结果页面的按钮
     */
    public String handleResultConfig(String type) {
        // Stays empty when the type is blank or no enabled entry is marked default.
        String defaultKey = "";
        if (StringUtils.isNotBlank(type)) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("msmob_scan_result_cfg");
            MainEntityType dataEntityType = (MainEntityType) dynamicObject.getDataEntityType();
            // Requires a parent view whose page cache holds the serialized configuration.
            String config = this.getView().getParentView().getPageCache().get("scanResultConfig");
            DynamicObject resultsConfig = EntityCacheHelper.deserializeFromStringToEntity(config, dataEntityType);
            DynamicObjectCollection skills = resultsConfig.getDynamicObjectCollection("entryentity");
            // Slot order matters: handleButton picks button keys by index 0, 1 and 2.
            List<String> buttons = new ArrayList<>(3);
            if (skills != null && !skills.isEmpty()) {
                List<DynamicObject> skillList = new ArrayList<>(6);
                for (DynamicObject skill : skills) {
                    boolean enable = skill.getBoolean("isenable");
                    boolean defaultEnable = skill.getBoolean("defaultenabled");
                    if (enable) {
                        skillList.add(skill);
                    }
                    // If several entries are marked default, the last one in entry order wins. The
                    // default flag counts only when the skill itself is enabled.
                    if (enable && defaultEnable) {
                        DynamicObject skillDyn = skill.getDynamicObject("skillname");
                        defaultKey = skillDyn.getString("number");
                    }
                }
                buttons.add("bar_skill");
                buttons.add("bar_two_skills");
                int size = skillList.size();
                // Example: four enabled skills give [bar_skill, bar_two_skills, bar_more_skills];
                // three or fewer give [bar_skill, bar_two_skills, bar_three_skills].
                if (size > 3) {
                    buttons.add("bar_more_skills");
                } else {
                    buttons.add("bar_three_skills");
                }

                Button barItemAp = this.getControl("bar_more_skills");
                IClientViewProxy proxy = barItemAp.getView().getService(IClientViewProxy.class);
                Map<String, Object> dataMap = new HashMap<>(6);
                // Action payload shaped as [control key, {items: [...]}]; handleButton fills the
                // items list through the shared reference.
                List<Object> list = new ArrayList<>(6);
                list.add("bar_more_skills");
                list.add(dataMap);

                List<Object> itemLists = new ArrayList<>(6);
                dataMap.put("items", itemLists);

                Map<String, String> buttonMap = new HashMap<>(6);
                Map<String, String> classPathMap = new HashMap<>(6);
                List<String> visibleList = new ArrayList<>(3);
                this.handleButton(buttons, skillList, size, itemLists, buttonMap, classPathMap, visibleList);
                this.getView().getPageCache().put("buttonKeys", JSON.toJSONString(visibleList));
                // Menu metadata is pushed only on overflow, when bar_more_skills holds the extra
                // skills.
                if (size > 3) {
                    proxy.addAction("updateControlMetadata", list);
                }
                // Both maps are stored as JSON and read back by clickExecuteSkill and
                // getSkillPluginClassPath.
                this.getView().getPageCache().put("buttonKeyMap", JSON.toJSONString(buttonMap));
                this.getView().getPageCache().put("skillPluginClassPath", JSON.toJSONString(classPathMap));
            }
        }
        return defaultKey;
    }

    /**
     * @description: 控制按钮的显示与隐藏
     */
    private void handleButton(List<String> buttons, List<DynamicObject> skillList, int size, List<Object> itemLists, Map<String, String> buttonMap, Map<String, String> classPathMap, List<String> visibleList) {
        // Every skill gets its class path cached, whether it becomes a button or a menu item.
        for (int i = 0; i < size; i++) {
            DynamicObject skill = skillList.get(i);
            boolean enable = skill.getBoolean("isenable");
            if (enable) {
                DynamicObject skillDyn = skill.getDynamicObject("skillname");
                String name = skillDyn.getString("name");
                String number = skillDyn.getString("number");
                String classPath = skillDyn.getString("plugin_classpath");
                classPathMap.put(number, classPath);
                // Example: with three skills index 2 gets bar_three_skills. With two, only indexes
                // 0 and 1 become buttons. With five, index 2 goes to the menu branch instead.
                if (i < 2 || (i == 2 && size == 3)) {
                    String key = buttons.get(i);
                    visibleList.add(key);
                    Map<String, Object> map = new HashMap<>(6);
                    Map<Object, Object> langMap = new HashMap<>(3);
                    // Button text is set only for the current request's locale.
                    Lang lang = RequestContext.get().getLang();
                    Locale locale = lang.getLocale();
                    map.put("text", langMap);
                    langMap.put(locale, name);
                    // Maps the button key to the skill number, which clickExecuteSkill needs.
                    buttonMap.put(key, number);
                    this.getView().updateControlMetadata(key, map);
                }
                // Example with five skills: indexes 2, 3 and 4 become menu items, and
                // bar_more_skills is added to visibleList once for each.
                if (i >= 2 && size > 3) {
                    String key = buttons.get(2);
                    visibleList.add(key);
                    Map<String, Object> item = new HashMap<>(6);
                    // The item key is the skill number, so clicking it yields the number directly.
                    item.put("id", number);
                    item.put("key", number);
                    Lang lang = RequestContext.get().getLang();
                    Locale locale = lang.getLocale();
                    Map<Object, Object> languageMap = new HashMap<>(3);
                    languageMap.put(locale, name);
                    item.put("title", languageMap);
                    item.put("operationkey", "");
                    itemLists.add(item);
                }
            }

        }
    }

    /**
     * @description: 获取操作类
     */
    public String getSkillPluginClassPath(String key) {
        // Returns "" when nothing is cached and null when the key has no entry.
        String classPath = "";
        String mapStr = this.getView().getPageCache().get("skillPluginClassPath");
        if (StringUtils.isNotBlank(mapStr)) {
            Map<String, String> classPathMap = JSON.parseObject(mapStr, Map.class);
            classPath = classPathMap.get(key);
        }
        return classPath;
    }

    /**
     * @description: 绑定数据
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Visibility is applied after binding so the cached button keys from handleResultConfig
        // are used.
        this.handleVisible();
    }

    /**
     * @description: 刷新，刷新的时候都要进行的额外操作
     */
    public void refreshData() {
        // Replays the afterCreateNewData steps using the cached type, then shows a success toast
        // for 3000 ms.
        String type = this.getView().getPageCache().get(CODE_TYPE);
        String defaultKey = handleResultConfig(type);
        this.setData();
        executeDefaultSkill(defaultKey);
        String success = ResManager.loadKDString("刷新成功。", "refreshData_success", "scmc-msmob-form");
        ((MobileFormView) this.getView()).setRefreshResult(success, 3000, RefreshResultType.Success);
    }

    /**
     * @description:菜单点击
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // The item key is already a skill number.
        this.executeSkill(itemKey);
    }

    /**
     * @description:按钮click
     */
    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();
        String key = source.getKey();
        // The control key is a button key, not a skill number, so it goes through buttonKeyMap.
        clickExecuteSkill(key);
    }


    /**
     * @description: 点击菜单
     */
    public void clickExecuteSkill(String key) {
        String keyStr = this.getView().getPageCache().get("buttonKeyMap");
        if (StringUtils.isNotBlank(keyStr)) {
            Map<String, String> hashMap = JSON.parseObject(keyStr, Map.class);
            // A key missing from the map yields null, which is passed on to executeSkill.
            String realKey = hashMap.get(key);
            this.executeSkill(realKey);
        }
    }


    /**
     * @description: 解析结果的操作
     */
    public void executeSkill(String key) {
        String classPath = this.getSkillPluginClassPath(key);
        // The skill class is chosen by the configured plugin class path of the skill number.
        ISkill operationInstance = OperationHandleHelper.getOperationInstance(classPath);
        QrCodeResult parseResult = this.getParseResult();
        operationInstance.handle(this.getView(), parseResult);
    }

    /**
     * @description: 控制按钮显示与隐藏
     */
    private void handleVisible() {
        IFormView view = this.getView();
        String keyStr = view.getPageCache().get("buttonKeys");
        // All four controls are hidden first so buttons left over from an earlier configuration do
        // not stay visible.
        this.getView().setVisible(false, "bar_skill", "bar_two_skills", "bar_three_skills", "bar_more_skills");
        if (StringUtils.isNotBlank(keyStr)) {
            List<String> buttons = JSON.parseObject(keyStr, ArrayList.class);
            view.setVisible(true, buttons.toArray(new String[]{}));
        }
    }
}
