/*
 * Contract for a child page that edits one row of the parent page's entry. The cached object is
 * kept in the parent view, not in this page. The current row index is read once from the parent
 * model and then kept in this page's cache. The default conversions are plain casts, so the view
 * and save row types must match the stored row type unless a page overrides them.
 */
package kd.scmc.msmob.mvccore;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;

import org.apache.commons.lang3.StringUtils;

public interface IMobileApiEntryPage<MAIN, MAIN_ENTRY, VIEW_ENTRY> extends IMobileApiPage {


    default IFormView getCachedObjectStorageView() {
        return this.getView().getParentView();
    }


    default  VIEW_ENTRY constructEntryViewObject(MAIN pageVo, MAIN_ENTRY entryVo) {
        // The cast is unchecked, so a type mismatch surfaces only later, where the returned value
        // is used as VIEW_ENTRY.
        return (VIEW_ENTRY) entryVo;
    }

    default MAIN_ENTRY constructEntrySaveObject(MAIN original, MAIN_ENTRY entryToSavePreviousState, VIEW_ENTRY entryChanged) {
        return (MAIN_ENTRY) entryChanged;
    }

    default int getCurrentEntryIndex() {
        IFormView currentView = this.getView();
        IPageCache pageCache = currentView.getPageCache();
        String entryIndexStr = pageCache.get(MobileApiConstants.API_ENTRY_CURRENT_INDEX);
        if (StringUtils.isEmpty(entryIndexStr)) {
            //第一次点击 从formShowParams获取当前选中行 缓存
            String parentPageSelectedEntry = currentView.getFormShowParameter().getCustomParam(MobileApiConstants.API_SELECTED_ENTRY_NAME);
            int entryCurrentRowIndex = currentView.getParentView().getModel().getEntryCurrentRowIndex(parentPageSelectedEntry);
            pageCache.put(MobileApiConstants.API_ENTRY_CURRENT_INDEX, String.valueOf(entryCurrentRowIndex));
            return entryCurrentRowIndex;
        } else {
            // Later calls reuse the cached index, so they do not see a row change made in the
            // parent after the first call.
            return Integer.parseInt(entryIndexStr);
        }
    }

    default int getEntryCount() {
        IFormView currentView = this.getView();
        String parentPageSelectedEntry = currentView.getFormShowParameter().getCustomParam(MobileApiConstants.API_SELECTED_ENTRY_NAME);
        // Counts the rows of the parent entry named by the same custom parameter that the index
        // lookup uses.
        return currentView.getParentView().getModel().getEntryRowCount(parentPageSelectedEntry);
    }

}
