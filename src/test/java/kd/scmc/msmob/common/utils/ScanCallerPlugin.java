package kd.scmc.msmob.common.utils;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;

/**
 * The caller's part (a mobile page of another app that scans): the app's scanQRCode event routes
 * the code with ScanResultParseUtils; what a scan page returns on closing is kept in the page cache
 * under the callback id "scan".
 */
public class ScanCallerPlugin extends AbstractMobFormPlugin {

    @Override
    public void customEvent(CustomEventArgs e) {
        // Only the app's scanQRCode call is handled; other custom events are ignored.
        if ("callAppMethod".equals(e.getKey()) && "scanQRCode".equals(e.getEventName())) {
            // A missing qrcode_str is passed on as null.
            Object code = JSON.parseObject(e.getEventArgs()).get("qrcode_str");
            ScanResultParseUtils.scanResultParseByType(getView(), code, RequestContext.get().getOrgId(),
                    new CloseCallBack(this, "scan"));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // The return data is stored under the callback id, for example "scan"; null return data is
        // stored as "null".
        getView().getPageCache().put(e.getActionId(), String.valueOf(e.getReturnData()));
    }
}
