/*
 * Deletes the current row of a child entry once the user confirms a message box, then removes the
 * same row from the cached API object and writes the object back to the page cache. Before the box
 * closes, the entry name must be in the page cache and setView must have been called.
 */
package kd.scmc.msmob.mvccore;

import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;

/**
 * @description 删除子单据弹窗确认回调
 * @title DeleteConfirmCallBack
 */
public class DeleteConfirmCallBack implements IConfirmCallBack {

    /**
     * View whose page cache and model the callback reads; it stays null until setView is called,
     * and confirmCallBack needs it.
     */
    private IFormView formView;

    public void setView(IFormView view) {
        this.formView = view;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Any answer other than Yes leaves the row, the cached object and the cached entry name
        // untouched.
        if (messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) != 0) {
            return;
        }
        String entryName = formView.getPageCache().get(MobileApiConstants.API_DELETING_ENTRY_NAME);
        // The entry name is cleared before the delete, so each confirmation uses it once.
        formView.getPageCache().remove(MobileApiConstants.API_DELETING_ENTRY_NAME);
        IDataModel model = formView.getModel();
        int deleteRowIndex = model.getEntryCurrentRowIndex(entryName);
        // Counted before the delete for the check below; for example, 3 rows before and 2 after
        // means the row was really removed.
        int rowCount = model.getEntryRowCount(entryName);
        formView.getModel().deleteEntryRow(entryName, deleteRowIndex);
        // A beforeDeleteRow listener may have cancelled the delete: the cached object keeps the row then.
        if (model.getEntryRowCount(entryName) < rowCount) {
            // The model's row index is reused on the list found through the field mapping, so
            // model rows and list elements must stay in the same order.
            Object vo = MobileApiRendererUtils.getCachedObject(formView);
            ((List<?>) MobileReflectionUtils.getFieldValue(MobileFieldMapping.construct(formView).get(entryName), vo)).remove(deleteRowIndex);
            formView.getPageCache().putBigObject(MobileApiConstants.API_PAGE_CACHE_KEY, JsonUtils.serialize(vo));
        }
    }
}
