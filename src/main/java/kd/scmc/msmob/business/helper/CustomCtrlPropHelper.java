/*
 * Sets a custom control's data after merging it with the view state the client already holds for
 * that control, so callers can send only the keys they change.
 */
package kd.scmc.msmob.business.helper;

import java.util.Map;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;

public class CustomCtrlPropHelper {
    /**
     * 给自定义控件赋值，与客户端已有的viewstate数据合并
     */
    @SuppressWarnings("unchecked")
    public static void setCustomCtrlProp(IFormView formView, String controlId,
        Map<String, Object> data) {
        CustomControl node = formView.getControl(controlId);

        //获取客户端viewstate数据
        IClientViewProxy viewProxy = node.getView().getService(IClientViewProxy.class);
        Object viewState = viewProxy.getViewState(node.getKey());

        Map<String, Object> allData;

        // When the client state is a map, keys in data overwrite same-named keys in it; otherwise
        // data is sent alone.
        if (viewState instanceof Map) {
            allData = (Map<String, Object>) viewState;
            allData.putAll(data);
        } else {
            allData = data;
        }
        node.setData(allData);
    }
}
