/*
 * Clicking savescheme shows the scheme-name dialog, passing it the current scheme name and a close
 * callback; any other handled click opens mobtest_report. The callback copies the returned name
 * back only when the dialog reports type "1".
 */
package kd.scmc.msmob.report;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.msmob.report.filter.MobReportFilterTplPlugin;

/** Another app's report filter page: saves its scheme name through the dialog, queries its report. */
public class TestReportFilterPlugin extends MobReportFilterTplPlugin {

    @Override
    public String getReportFormKey() {
        return "mobtest_report";
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // savescheme and query are this page's own controls, so they are registered after the
        // template's listeners.
        addClickListeners("savescheme", "query");
    }

    @Override
    public void click(EventObject evt) {
        FormShowParameter parameter = new MobileFormShowParameter();
        if ("savescheme".equals(((Control) evt.getSource()).getKey())) {
            parameter.setFormId("msmob_inputfilterschemename");
            parameter.setCustomParam("name", getModel().getValue("schemename"));
            parameter.setCloseCallBack(new CloseCallBack(this, "schemename"));
        } else {
            parameter.setFormId(getReportFormKey());
        }
        getView().showForm(parameter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void closedCallBack(ClosedCallBackEvent e) {
        Map<String, String> data = (Map<String, String>) e.getReturnData();
        // Other types, such as "0" from cancel, leave the name as it is; null return data would
        // throw NullPointerException at data.get.
        if ("1".equals(data.get("type"))) {
            getModel().setValue("schemename", data.get("name"));
        }
    }
}
