/*
 * Handles a click on a previous or next control of an entry page. It asks its direction for the
 * neighbouring index from the plugin's current index and entry count. On failure it shows the
 * message and changes nothing. On success it stores the new index in the page cache under
 * API_ENTRY_CURRENT_INDEX, re-renders the entry page inside a model init block and refreshes the
 * view.
 */
package kd.scmc.msmob.mvccore.direction;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.mvccore.IMobileApiEntryPage;
import kd.scmc.msmob.mvccore.MobileApiRendererUtils;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;

/**
 * P must be both a form plugin, which supplies getView, and an entry page, which supplies the
 * current index and the entry count.
 */
public class DataSwitchListener<P extends AbstractFormPlugin & IMobileApiEntryPage> implements ClickListener {

    private final DataSwitchDirection direction;
    private final P plugin;

    public DataSwitchListener(DataSwitchDirection direction, P plugin) {
        this.direction = direction;
        this.plugin = plugin;
    }

    @Override
    public void click(EventObject evt) {
        IFormView view = plugin.getView();
        int currentEntryIndex = plugin.getCurrentEntryIndex();
        int entryCount = plugin.getEntryCount();
        SwitchResult switchResult = this.direction.getSwitchedIndex(currentEntryIndex, entryCount);
        if(!switchResult.isSuccess()) {
            view.showMessage(switchResult.getMessage());
            return;
        }
        // The page cache holds strings, so the index is stored in text form, for example "3".
        view.getPageCache().put(MobileApiConstants.API_ENTRY_CURRENT_INDEX, String.valueOf(switchResult.getNewIndex()));
        // Rendering is wrapped in beginInit and endInit so that values set while rendering fall
        // inside the model's initialization mode; updateView then sends the result to the client.
        view.getModel().beginInit();
        MobileApiRendererUtils.renderEntryPage(this.plugin);
        view.getModel().endInit();
        view.updateView();
    }

}
