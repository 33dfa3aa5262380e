package kd.scmc.msmob.plugin.form.baseset;

import java.util.EventObject;
import java.util.HashMap;

import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.common.utils.PageUtils;

/**
 * The caller's part (a mobile bill page of another app): its scmcinvquery button opens the
 * inventory query condition page with the parameters this page was given; what comes back on
 * closing is kept in the page cache under the callback id "invquery".
 */
public class InvQueryCallerPlugin extends AbstractMobFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("scmcinvquery");
    }

    @Override
    public void click(EventObject e) {
        if ("scmcinvquery".equals(((Control) e.getSource()).getKey())) {
            // The caller's custom params are copied into a new map for the condition page.
            // "invquery" comes back as the action id.
            PageUtils.showFormPage(getView(), "msmob_invquerycondition",
                    new HashMap<>(getView().getFormShowParameter().getCustomParams()), new CloseCallBack(this, "invquery"));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // Every action id is cached, and its return data is stored as text. Null return data
        // becomes the text "null".
        getView().getPageCache().put(e.getActionId(), String.valueOf(e.getReturnData()));
    }
}
