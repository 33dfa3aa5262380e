/*
 * Attaches list-page behaviour to a mobile form plugin. A search text change stores the text in
 * the page cache under search_text and re-renders the list page, and a pager click re-renders for
 * the switched page. A row click opens a floating form whose parameters the page condition builds
 * from the cached object at the clicked row. The overloads without a control key use the first
 * MobileSearch or CardEntry found in the form's control tree, and addIdParameter copies the form's
 * id custom parameter into search parameters.
 */
package kd.scmc.msmob.mvccore;

import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.MobileSearch;

public class MobileOpenApiPluginHelper {

    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void addMobileSearchTextListener(T plugin) {
        addMobileSearchTextListener(plugin, MobileViewModelUtils.getFirstMobileSearch(plugin));
    }

    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void addMobileSearchTextListener(T plugin, MobileSearchFocusListener focusListener, MobileSearchCancelListener cancelListener) {
        addMobileSearchTextListener(plugin, MobileViewModelUtils.getFirstMobileSearch(plugin));
        // The first MobileSearch is looked up again here; with an unchanged control tree both
        // lookups return the same key, so all three listeners sit on one control.
        addMobileSearchFocusCancelListener(plugin, MobileViewModelUtils.getFirstMobileSearch(plugin), focusListener, cancelListener);
    }

    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void addEntryPageListener(T plugin) {
        IFormView view = plugin.getView();
        CardEntry cardEntry = view.getControl(MobileViewModelUtils.getFirstEntryName(plugin));
        cardEntry.addPagerClickListener((pagerClickEvent) -> {
            MobileApiRendererUtils.renderListPageOnPageSwitched(plugin, pagerClickEvent);
        });
    }

    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void addMobileSearchTextListener(T plugin, String searchTextField) {
        MobileSearch search = plugin.getControl(searchTextField);
        search.addMobileSearchTextChangeListener((changeEvent) -> {
            String searchText = search.getText();
            // The text is cached before rendering so that it is already in place when
            // renderListPage runs.
            plugin.getPageCache().put("search_text", searchText);
            MobileApiRendererUtils.renderListPage(plugin);
        });
    }

    public static <T extends AbstractFormPlugin & IMobileApiSearch<M> & IMobileApiPage, M> void addMobileSearchFocusCancelListener(T plugin, String searchTextField, MobileSearchFocusListener focusListener, MobileSearchCancelListener cancelListener) {
        MobileSearch search = plugin.getControl(searchTextField);
        search.addMobileSearchFocusListener(focusListener);
        search.addMobileSearchCancelListener(cancelListener);
    }

    public static <T extends AbstractFormPlugin & IMobileApiSearch<V>, V> void addRowClickListener(T plugin, String entryName, IPageCondition<V> pageCondition) {
        EntryGrid entryGrid = plugin.getControl(entryName);
        entryGrid.addRowClickListener(new RowClickEventListener() {
            @Override
            public void entryRowClick(RowClickEvent evt) {
                IFormView view = plugin.getView();
                // The cached list must hold one object per displayed row in the same order, since
                // the clicked row index is used directly; an index past its end throws
                // IndexOutOfBoundsException.
                List<V> cachedObjectList = MobileApiRendererUtils.getCachedObjectList(plugin.getView());
                MobileFormShowParameter mobileFormShowParameter = new MobileFormShowParameter();
                // Floating style is set before the page condition runs, so the condition may
                // override it or return a different parameter object.
                mobileFormShowParameter.getOpenStyle().setShowType(ShowType.Floating);
                int row = evt.getRow();
                mobileFormShowParameter = pageCondition.getEntryPageParameter(cachedObjectList.get(row), mobileFormShowParameter);
                // A null result from the page condition cancels opening the form.
                if (mobileFormShowParameter == null) {
                    return;
                }
                view.showForm(mobileFormShowParameter);
            }
        });
    }

    public static <T extends AbstractFormPlugin & IMobileApiSearch<V>, V> void addRowClickListener(T plugin, IPageCondition<V> pageCondition) {
        String firstEntryName = MobileViewModelUtils.getFirstEntryName(plugin);
        addRowClickListener(plugin, firstEntryName, pageCondition);
    }

    public static void addIdParameter(AbstractFormPlugin formPlugin, MobileSearchParameter parameterMap) {
        MobileFormShowParameter param = (MobileFormShowParameter) formPlugin.getView().getFormShowParameter();
        Long id = Long.valueOf(param.getCustomParam("id").toString());
        // An id of zero marks the search as forbidden and leaves id out of the map, so callers
        // checking isAllowSearch can skip the query.
        if (id == null || id.longValue() == 0L) {
            parameterMap.forbiddenSearch();
            return;
        }

        parameterMap.put("id", id);
    }
}
