/*
 * Renders mobile form pages from OpenApi data. Objects are loaded through MobileApiUtils, stored
 * as JSON in the view's page cache together with their class name, and then written field by field
 * into the data model or passed to element and field handlers. List pages fill a card entry with
 * one row per object. Paging re-renders the non-model controls from the cache. Detail pages check
 * a view permission first and fill header fields. Entry pages read the main object cached by
 * another view, follow the visiting context down to the selected row, and write edits back into
 * that view's cache.
 */
package kd.scmc.msmob.mvccore;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PagerClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;
import kd.scmc.msmob.mvccore.context.MobileApiVisitingContext;
import kd.scmc.msmob.mvccore.context.VisitingContextElement;
import kd.scmc.msmob.mvccore.element.AbstractElementHandler;
import kd.scmc.msmob.mvccore.element.AbstractFieldHandler;
import kd.scmc.msmob.mvccore.element.AttachmentHandler;
import kd.scmc.msmob.mvccore.element.HtmlHandler;
import kd.scmc.msmob.mvccore.element.LabelHandler;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class MobileApiRendererUtils {

    /**
     * Handler classes for page controls that have no model property. A handler applies when its
     * generic type arguments contain the control's exact class, and a new instance is created for
     * each match.
     */
    private static final Set<Class<? extends AbstractElementHandler>> elementHandlers = new HashSet<>();

    /**
     * Handler classes for model properties. A handler applies when its generic type arguments
     * contain the property's class; when one runs, renderData skips its default setValue for that
     * field.
     */
    private static final Set<Class<? extends AbstractFieldHandler>> fieldHandlers = new HashSet<>();

    static {
        // The handler sets are filled once here and never changed afterwards, so a new handler
        // only takes effect once it is registered in this block.
        elementHandlers.add(LabelHandler.class);
        elementHandlers.add(HtmlHandler.class);

        fieldHandlers.add(AttachmentHandler.class);
    }

    /**
     * 渲染列表页
     * <p>包括获取数据和渲染到页面</p>
     * @param formPlugin 表单
     * @param <T> 表单类型
     * @param <M> 移动端对象
     */
    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void renderListPage(T formPlugin) {
        // The card entry to fill is resolved before any data is loaded, so both the model rows and
        // the per-row controls target the same entry.
        String entryName = MobileViewModelUtils.getFirstEntryName(formPlugin);
        List<M> voList = renderListPage(formPlugin, entryName);
        IFormView view = formPlugin.getView();
        // The view is refreshed after the model rows are filled and before renderListView handles
        // the controls that have no model property.
        view.updateView();
        renderListView(formPlugin,entryName,voList);
    }

    /**
     * 在数据分页时触发重新渲染页面
     * @param formPlugin        当前页面的插件实例
     * @param <T>               基础插件
     * @param <M>               MVC模型
     * @param pagerClickEvent   PagerClickEvent
     */
    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void renderListPageOnPageSwitched(
            T formPlugin, PagerClickEvent pagerClickEvent) {
        IFormView view = formPlugin.getView();
        String entryName = MobileViewModelUtils.getFirstEntryName(formPlugin);
        int currentPageIndex = pagerClickEvent.getCurrentPageIndex();
        CardEntry cardEntry = view.getControl(entryName);
        int pageRow = cardEntry.getPageRow();

        // Paging reads the list cached by renderListPage instead of calling OpenApi again, so
        // every page shows the data loaded at the first render.
        List<M> cachedObjectList = MobileApiRendererUtils.getCachedObjectList(view);

        // Page indexes are 1-based. For example, page 3 with pageRow 10 gives rows 20 to 30, and a
        // cached list of 25 clamps the end to 25, so rows 20 to 24 are rendered.
        int startIndex = (currentPageIndex - 1) * pageRow;
        int endIndex = startIndex+pageRow;
        if (endIndex > cachedObjectList.size()) {
            endIndex = cachedObjectList.size();
        }

        for (int index = startIndex; index < endIndex; index++) {
            Object vo = cachedObjectList.get(index);
            // The row index is the position in the whole list, not the position within the current
            // page.
            renderView(formPlugin, vo, index);
        }
    }

    /**
     * 渲染列表页
     * <p>包括获取数据和渲染到页面</p>
     * @param formPlugin 表单
     * @param entryName 故事点的属性名称
     * @param <T> 表单类型
     * @param <M> 移动端对象
     * @return 移动端对象集合
     */
    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> List<M> renderListPage(
            T formPlugin, String entryName) {
        List<M> voList = MobileApiUtils.getDataListFromOpenApi(formPlugin);
        IPageCache pageCache = formPlugin.getView().getPageCache();
        // The JSON and the element class name are written together because getCachedObject and
        // getCachedObjectList need both. An empty list stores a null class name.
        pageCache.putBigObject(MobileApiConstants.API_PAGE_CACHE_KEY, JsonUtils.serialize(voList));
        pageCache.put(MobileApiConstants.API_MAPPING_CLASS_NAME,
                voList.isEmpty() ? null : voList.get(0).getClass().getName());

        // renderEntries deletes the existing rows before creating one row per object, so a new
        // search replaces the previous results.
        renderEntries(formPlugin, entryName, voList);
        return voList;
    }

    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void renderListView(
            T plugin, String entryName, List<M> voList) {
        // Only controls without a model property are handled here, and the list index is passed as
        // the row index; model-bound fields are filled earlier by renderListPage.
        for (int index = 0; index < voList.size(); index++) {
            Object vo = voList.get(index);
            renderView(plugin, vo, index);
        }
    }

    /**
     * 渲染单据详情页
     * @param formPlugin 表单
     * @param <T> 表单类型
     * @param <M> 移动端对象
     * @return 移动端对象实例
     */
    public static <M, T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage> M renderSingDataPage(
            T formPlugin) {
        return renderSingDataPage(formPlugin, null);
    }

    /**
     * 渲染单据详情页
     * @param formPlugin 表单
     * @param resultHandler 转换OpenApi结果的处理器
     * @param <T> 表单类型
     * @param <M> 移动端对象
     * @return 移动端对象实例
     */
    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> M renderSingDataPage(
            T formPlugin, IMobileApiResultHandler<M> resultHandler) {

        // The permission check runs before the OpenApi call; on failure the view is closed and
        // nothing is loaded or rendered.
        if (!checkPermission(formPlugin)) {
            // The permission check has already shown the error and closed the view, so callers
            // receive null and nothing is cached.
            return null;
        }

        M vo = MobileApiUtils.getSingleData(formPlugin, resultHandler);
        IPageCache pageCache = formPlugin.getView().getPageCache();
        pageCache.putBigObject(MobileApiConstants.API_PAGE_CACHE_KEY, JsonUtils.serialize(vo));
        // When OpenApi returns no object, a null class name is cached and renderData returns
        // without writing anything.
        pageCache.put(MobileApiConstants.API_MAPPING_CLASS_NAME, vo == null ? null : vo.getClass().getName());

        // A row index of -1 means header level: field handlers are tried first and setValue is
        // called without a row index.
        renderData(formPlugin, vo, -1);

        return vo;
    }

    /**
     * 权限校验
     * @param formPlugin 表单实例
     * @param <T> 表单类型
     * @param <M> 移动端对象
     * @return 是否有查看权限
     */
    private static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> boolean checkPermission(
            T formPlugin) {
        String pcEntity = formPlugin.getPcEntity();
        // A plugin with no PC entity skips the check and is treated as permitted.
        if (StringUtils.isEmpty(pcEntity)) {
            return true;
        }
        long currUserId = RequestContext.get().getCurrUserId();
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(pcEntity);
        // The check uses the entity's business app number, the entity number and a fixed
        // permission item for the current user.
        boolean hasSpecificPerm = PermissionHelper.userHasSpecificPerm(currUserId, dataEntityType.getBizAppNumber(),
                pcEntity, "47150e89000000ac");
        if (!hasSpecificPerm) {
            IFormView view = formPlugin.getView();
            String message = String.format(ResManager.loadKDString("无%s的查看权限，请联系管理员。", "MobileApiRendererUtils_0", "scmc-msmob-form", new Object[0]),
                    dataEntityType.getDisplayName());
            view.showErrorNotification(message);
            // Denial shows the localized message with the entity's display name and then closes
            // the view, and the method returns false.
            view.close();
        }
        return hasSpecificPerm;
    }

    /**
     * 在故事点表单关闭时，重新刷新主表单的详情页
     * @param formPlugin            主表单实例
     * @param closedCallBackEvent   是来源于故事点关闭时的回调事件
     * @param <T>                   主表单类型
     * @return                      缓存的主对象
     */
    public static <T extends IMobileApiPage> Object refreshSingleDataPageOnClose(
            T formPlugin, ClosedCallBackEvent closedCallBackEvent) {
        IFormView view = formPlugin.getView();
        // The cached object is returned unchanged for any callback other than an entry page
        // closing.
        Object vo = getCachedObject(view);
        if (!closedCallBackEvent.getActionId().equals(MobileApiConstants.API_ENTRY_CLOSED_CALLBACK)) {
            return vo;
        }

        IPageCache pageCache = view.getPageCache();
        // The object is written back under both cache keys after the entry page has saved its
        // edits into this cache through saveEntryPage.
        pageCache.putBigObject(MobileApiConstants.API_PAGE_CACHE_KEY, JsonUtils.serialize(vo));
        pageCache.put(MobileApiConstants.API_MAPPING_CLASS_NAME, vo.getClass().getName());

        // The re-render runs between beginInit and endInit, so the writes happen in the model's
        // initialization block rather than as ordinary edits; updateView then pushes the result to
        // the client.
        view.getModel().beginInit();
        renderData(formPlugin, vo, -1);
        view.getModel().endInit();
        view.updateView();
        return vo;
    }

    /**
     * 渲染故事点页面
     * @param formPlugin            表单插件实例
     * @param <T>                   表单插件类型
     * @param <M>                   主实体类型
     * @param <E1>                  泛型的子实体类型(故事点VO基类型)
     * @param <E2>                  泛型的子实体类型(故事点VO实体的类型)
     * @return                      主对象
     */
    public static <T extends AbstractFormPlugin & IMobileApiEntryPage<M, E1, E2>, M, E1, E2> M renderEntryPage(T formPlugin) {

        IMobileApiEntryPage<M, E1, E2> mobileApiEntryPage = formPlugin;

        // The main object is read from the view that stores it, not from this entry page, whose
        // own cache receives the entry object further down.
        M vo = getCachedObject(mobileApiEntryPage.getCachedObjectStorageView());

        // getVisitingContext also writes the extended context into this page's cache, where a
        // further nested entry page reads it as its parent's context.
        MobileApiVisitingContext visitingContext = getVisitingContext(formPlugin);

        // 渲染主表数据
        renderData(formPlugin, vo, -1);

        Object entryVo = vo;
        // Each context element names a list field and a row index. For example, elements (lines,
        // 2) then (serials, 0) reach vo.lines.get(2).serials.get(0), and each level is rendered at
        // header level along the way.
        for (VisitingContextElement element : visitingContext.getElements()) {
            Field field = MobileReflectionUtils.getField(entryVo.getClass(), element.getEntryFieldName());
            entryVo = ((List<?>) MobileReflectionUtils.getFieldValue(field, entryVo)).get(element.getEntryIndex());
            renderData(formPlugin, entryVo, -1);
        }

        // The reached row is cast unchecked to E1, and the plugin builds the page object E2 from
        // the main object and that row.
        E2 entry = mobileApiEntryPage.constructEntryViewObject(vo, (E1) entryVo);
        IPageCache pageCache = formPlugin.getView().getPageCache();
        // This page's cache now holds E2 under the class name of E2, which is what saveEntryPage
        // reads back as the edited entry.
        pageCache.putBigObject(MobileApiConstants.API_PAGE_CACHE_KEY, JsonUtils.serialize(entry));
        pageCache.put(MobileApiConstants.API_MAPPING_CLASS_NAME, entry.getClass().getName());
        // 再渲染子表数据
        renderData(formPlugin, entry, -1);

        return vo;
    }

    /**
     * 保存故事点页面
     * @param formPlugin    故事点表单插件实例
     * @param <T>           故事点表单插件类型
     * @param <M>           主实体类型
     * @param <E1>          泛型的子实体类型(故事点VO基类型)
     * @param <E2>          泛型的子实体类型(故事点VO实体的类型)
     * @return              故事点VO的值对象(注意：这里返回的是泛型E1，而非Object)
     */
    public static <T extends AbstractFormPlugin & IMobileApiEntryPage<M, E1, E2>, M, E1, E2> E1 saveEntryPage(T formPlugin) {

        IMobileApiEntryPage<M, E1, E2> mobileApiEntryPage = formPlugin;
        // The main object comes from the storage view, while ev is the E2 object that
        // renderEntryPage cached in this page's own view.
        M vo = getCachedObject(mobileApiEntryPage.getCachedObjectStorageView());
        E2 ev = getCachedObject(formPlugin.getView());

        MobileApiVisitingContext visitingContext = getVisitingContext(formPlugin);

        // This walks the same path as renderEntryPage but keeps the last list and row index, so
        // the selected row can be replaced afterwards.
        Object entryVo = vo;
        List<Object> entryList = new ArrayList<>();
        int index = 0;
        for (VisitingContextElement element : visitingContext.getElements()) {
            Field field = MobileReflectionUtils.getField(entryVo.getClass(), element.getEntryFieldName());
            entryList = MobileReflectionUtils.getFieldValue(field, entryVo);
            index = element.getEntryIndex();
            entryVo = entryList.get(index);
        }

        E1 e1 = mobileApiEntryPage.constructEntrySaveObject(vo, (E1) entryVo, ev);
        // The saved row replaces the selected row in the list read at the last level, and vo is
        // then serialized back to the storage view.
        entryList.set(index, e1);

        String jsonString = JsonUtils.serialize(vo);
        // Only the JSON is rewritten. The class name key keeps the main object's class, which was
        // set when that view cached it.
        mobileApiEntryPage.getCachedObjectStorageView().getPageCache().putBigObject(MobileApiConstants.API_PAGE_CACHE_KEY,
                jsonString);

        return e1;
    }

    /**
     * 获取故事点上下文
     * @param formPlugin        表单插件
     * @param <T>               表单类型
     * @return  故事点上下文
     */
    public static <T extends AbstractFormPlugin & IMobileApiEntryPage> MobileApiVisitingContext getVisitingContext(
            T formPlugin) {
        IFormView view = formPlugin.getView();
        // The context is read from the parent view and extended here. Each nested entry page
        // therefore adds one element to the chain it received, and repeated calls on the same page
        // rebuild from the parent's copy instead of growing the chain.
        IFormView parentView = view.getParentView();
        IPageCache pageCache = parentView.getPageCache();
        String jsonString = pageCache.getBigObject(MobileApiConstants.API_VISITING_CONTEXT);
        MobileApiVisitingContext context = JsonUtils.deserialize(jsonString, MobileApiVisitingContext.class);
        // When the parent has no stored context, an empty one starts the chain.
        if (context == null) {
            context = new MobileApiVisitingContext();
        }
        String mobileEntryName = view.getFormShowParameter().getCustomParam(MobileApiConstants.API_SELECTED_ENTRY_NAME);
        // Without a selected entry name in the show parameters, no element is added and the
        // parent's context is passed on as it is.
        if (StringUtils.isNotEmpty(mobileEntryName)) {
            VisitingContextElement element = new VisitingContextElement();
            element.setEntryIndex(formPlugin.getCurrentEntryIndex());
            element.setMobileEntryName(mobileEntryName);
            // The mapping translates the mobile entry name into the Java field name, which the
            // walks in renderEntryPage and saveEntryPage look up by reflection.
            MobileFieldMapping mobileFieldMapping = MobileFieldMapping.construct(
                    formPlugin.getCachedObjectStorageView());
            Field field = mobileFieldMapping.get(mobileEntryName);
            element.setEntryFieldName(field.getName());
            context.addElement(element);
        }

        jsonString = JsonUtils.serialize(context);
        view.getPageCache().putBigObject(MobileApiConstants.API_VISITING_CONTEXT, jsonString);
        return context;
    }

    /**
     * 渲染故事点
     * @param plugin        表单插件(基础类型)
     * @param entryName     故事点属性名
     * @param voList        列表对象实例
     * @param <T>           表单插件类型
     */
    private static <T extends IMobileApiPage> void renderEntries(T plugin, String entryName, List voList) {
        IDataModel model = plugin.getView().getModel();
        // Existing rows are deleted first, so a null or empty list leaves the entry empty rather
        // than keeping old rows.
        model.deleteEntryData(entryName);
        if (voList == null || voList.isEmpty()) {
            return;
        }
        // All rows are created in one batch before filling, and row i receives the values of
        // object i.
        model.batchCreateNewEntryRow(entryName, voList.size());
        for (int index = 0; index < voList.size(); index++) {
            Object vo = voList.get(index);
            renderData(plugin, vo, index);
        }
    }

    /**
     * 填充数据到页面
     * @param plugin        表单插件(基础类型)
     * @param value         要填充的对象实例
     * @param entryIndex    故事点的行索引
     * @param <P>           表单插件类型
     */
    public static <P extends IMobileApiPage> void renderData(P plugin, Object value, int entryIndex) {
        // A null object renders nothing; this also covers null nested objects that belong to tab
        // pages.
        if (value == null) {
            return;
        }
        Class<?> apiResultClass = value.getClass();

        // Inherited fields are included, so values declared on a base view object are rendered
        // too.
        Field[] fields = FieldUtils.getAllFields(apiResultClass);

        IDataModel model = plugin.getView().getModel();
        for (Field field : fields) {

            // A field's page name comes from its MobileElement value, falls back to the Java field
            // name when that value is blank, and the field is skipped when ignored is set.
            MobileElement mobileElement = field.getDeclaredAnnotation(MobileElement.class);
            String mobileFieldName = null;
            if (mobileElement != null) {
                if (mobileElement.ignored()) {
                    continue;
                }
                mobileFieldName = mobileElement.value();
            }
            if (StringUtils.isEmpty(mobileFieldName)) {
                mobileFieldName = field.getName();
            }
            Object fieldValue = MobileReflectionUtils.getFieldValue(field, value);

            IDataEntityProperty mobilePageElement = model.getProperty(mobileFieldName);
            if (mobilePageElement != null) {
                // An entry property takes the field's List and rebuilds that entry's rows from it.
                if (mobilePageElement instanceof EntryProp) {
                    renderEntries(plugin, mobileFieldName, (List) fieldValue);
                } else {
                    // 如果是基础资料类型，且值为0，则为空
                    if (mobilePageElement instanceof BasedataProp && fieldValue != null && fieldValue.equals(0L)) {
                        // Only a boxed Long zero matches here; an Integer 0 does not equal 0L and
                        // is kept as it is.
                        fieldValue = null;
                    }
                    // At header level a matching field handler replaces setValue. At row level,
                    // setValue with the row index is always used and field handlers are not tried.
                    if (entryIndex == -1) {
                        boolean handled = handleField(plugin, field, mobilePageElement, fieldValue);
                        if (!handled) {
                            model.setValue(mobileFieldName, fieldValue);
                        }
                    } else {
                        model.setValue(mobileFieldName, fieldValue, entryIndex);
                    }
                }
            } else if (plugin.getView().getControl(mobileFieldName) instanceof TabPage) {
                // 递归Tab容器中的字段
                renderData(plugin, fieldValue, -1);
            } else {
                // A name with neither a model property nor a tab page goes to the element
                // handlers, together with the current row index.
                handleElement(plugin, field, mobileFieldName, fieldValue, entryIndex);
            }
        }
    }

    /**
     * 渲染页面
     * <p> 渲染实体页面
     * @param plugin            表单插件(基础类型)
     * @param value             要填充的对象实例
     * @param entryIndex        故事点的行索引
     * @param <P>               表单
     */
    private static <P extends IMobileApiPage> void renderView(P plugin, Object value, int entryIndex) {
        if (value == null) {
            return;
        }
        Class<?> apiResultClass = value.getClass();

        Field[] fields = FieldUtils.getAllFields(apiResultClass);

        IDataModel model = plugin.getView().getModel();
        for (Field field : fields) {

            MobileElement mobileElement = field.getDeclaredAnnotation(MobileElement.class);
            String mobileFieldName = null;
            if (mobileElement != null) {
                if (mobileElement.ignored()) {
                    continue;
                }
                mobileFieldName = mobileElement.value();
            }
            if (StringUtils.isEmpty(mobileFieldName)) {
                mobileFieldName = field.getName();
            }
            Object fieldValue = MobileReflectionUtils.getFieldValue(field, value);

            IDataEntityProperty mobilePageElement = model.getProperty(mobileFieldName);
            // Model properties are skipped here because renderData fills them. Unlike renderData,
            // a tab page name is not recursed into and goes straight to handleElement.
            if (mobilePageElement == null) {
                handleElement(plugin, field, mobileFieldName, fieldValue, entryIndex);
            }
        }
    }

    /**
     * 处理非实体页面元素
     * <br>在实体模型中没有对应元素的页面控件
     */
    private static <P extends IMobileApiPage> void handleElement(
            P plugin, Field field, String mobileFieldName, Object fieldValue, int entryIndex) {
        Control control = plugin.getView().getControl(mobileFieldName);

        // Names with no matching control on the page are ignored.
        if (control == null) {
            return;
        }

        // Matching compares exact classes, so a control subclass does not match a handler declared
        // for its parent, and more than one handler can run for the same control.
        elementHandlers.stream().filter(aClass -> {
            Set<Type> genericTypeArguments = MobileReflectionUtils.getGenericTypeArguments(aClass);
            return genericTypeArguments.contains(control.getClass());

        }).forEach(aClass -> {
            // A fresh handler instance is created for every matching field, so handlers keep no
            // state between fields.
            AbstractElementHandler abstractElementHandler = MobileReflectionUtils.newInstance(aClass);

            abstractElementHandler.handle(control, plugin, field, fieldValue, entryIndex);
        });
    }

    /**
     * 处理页面元素
     * @param plugin            表单插件
     * @param field             字段定义
     * @param mobilePageElement 页面实体属性
     * @param fieldValue        字段值
     * @param <P>               表单插件类型
     * @return                  是否已被处理器处理
     */
    private static <P extends IMobileApiPage> boolean handleField(
            P plugin, Field field, IDataEntityProperty mobilePageElement, Object fieldValue) {

        // The flag is an AtomicBoolean because the forEach lambda cannot assign a local variable.
        AtomicBoolean atomicBoolean = new AtomicBoolean(Boolean.FALSE);

        fieldHandlers.stream().filter(aClass -> {
            Set<Type> genericTypeArguments = MobileReflectionUtils.getGenericTypeArguments(aClass);
            return genericTypeArguments.contains(mobilePageElement.getClass());

        }).forEach(aClass -> {
            AbstractFieldHandler abstractFieldHandler = MobileReflectionUtils.newInstance(aClass);

            abstractFieldHandler.handle(mobilePageElement, plugin, field, fieldValue);
            // Once any matching handler has run, the caller skips its default setValue for this
            // field.
            atomicBoolean.set(Boolean.TRUE);
        });

        return atomicBoolean.get();
    }

    /**
     * The class is rebuilt from the class-name key, so both keys must be written together; the
     * result is cast unchecked to whatever V the caller expects.
     */
    public static <P extends AbstractFormPlugin & IMobileApiPage, V> V getCachedObject(IFormView formView) {
        IPageCache pageCache = formView.getPageCache();
        String jsonString = pageCache.getBigObject(MobileApiConstants.API_PAGE_CACHE_KEY);
        return (V) JsonUtils.deserialize(jsonString,
                MobileReflectionUtils.forName(pageCache.get(MobileApiConstants.API_MAPPING_CLASS_NAME)));
    }

    public static <P extends AbstractFormPlugin & IMobileApiPage, V> List<V> getCachedObjectList(IFormView formView) {
        IPageCache pageCache = formView.getPageCache();
        // The JSON is read as an array whose elements all use the cached class name, which
        // renderListPage takes from the first object in the list.
        String jsonString = pageCache.getBigObject(MobileApiConstants.API_PAGE_CACHE_KEY);
        Class aClass = MobileReflectionUtils.forName(pageCache.get(MobileApiConstants.API_MAPPING_CLASS_NAME));
        return JsonUtils.deserializeList(jsonString, aClass);
    }

    /**
     * 添加数据变更的监听器
     * @param formPlugin 表单插件
     * @param <P> 表单插件类型
     */
    public static <P extends AbstractFormPlugin & IMobileApiPage> void addDataModelChangeListener(P formPlugin) {
        IDataModel model = formPlugin.getView().getModel();
        // Entry pages get the entry change listener and all other pages get the general one.
        if (formPlugin instanceof IMobileApiEntryPage) {
            model.addDataModelChangeListener(new MobileApiEntryDataChangedListener(formPlugin));
        } else {
            model.addDataModelChangeListener(new MobileApiDataChangedListener<>(formPlugin));
        }
    }
}
