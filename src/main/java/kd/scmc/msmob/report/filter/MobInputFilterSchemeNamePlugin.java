/*
 * Drives a small mobile dialog that asks for a filter scheme name. After new data is created, it
 * prefills the name field from the caller's custom parameter. The confirm and cancel buttons each
 * send a map back to the parent view and then close the dialog. The parent tells the outcomes
 * apart by "type": "1" with the entered name on confirm, and "0" with no name on cancel.
 */
package kd.scmc.msmob.report.filter;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.util.StringUtils;

/**
 * 保存名称
 */
public class MobInputFilterSchemeNamePlugin extends AbstractMobBillPlugIn {

    private static final String CANCEL_BTN = "cancelbtn";
    private static final String CONFIRM_BTN = "confirmbtn";
    private static final String NAME = "name";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both button keys must be registered here, otherwise click is not raised for them.
        addClickListeners(CANCEL_BTN, CONFIRM_BTN);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object name = formShowParameter.getCustomParam(NAME);
        // String.valueOf of a non-null value is never null, so this check only skips an empty
        // name.
        if (name != null && StringUtils.isNotEmpty(String.valueOf(name))) {
            this.getModel().setValue(NAME, name);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        switch (key) {
            case CANCEL_BTN: {
                cancelOp();
                break;
            }
            case CONFIRM_BTN: {
                confirmOp();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 确定按钮
     */
    private void confirmOp() {
        Map<String, String> map = new HashMap<String, String>(2);
        Object name = this.getModel().getValue(NAME);
        // An unset name is sent as an empty string, so on confirm the parent always finds a
        // non-null name entry.
        map.put(NAME, name == null ? "" : String.valueOf(name));
        map.put("type", "1");
        this.getView().returnDataToParent(map);
        this.getView().close();
    }

    /**
     * 取消按钮
     */
    private void cancelOp() {
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("type", "0");
        this.getView().returnDataToParent(map);
        this.getView().close();
    }
}
