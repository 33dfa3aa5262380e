/*
 * Mobile result page for a scan with no defined result: afterCreateNewData fills the message field
 * and the tips label from the custom parameters scanResultMessage and scanResultTips passed by the
 * opener. Clicking copy_btn sends a callAPPApi client command asking the app to write the message
 * to the clipboard, and records the clicked key in the page cache under COPY_KEY.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.util.EventObject;
import java.util.HashMap;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;

/**
 * <p>
 *     <b>扫码未定义结果页插件</b>
 * </p>
 */
public class ScanUndefinedPlugin extends AbstractMobBillPlugIn {
    private static final String MESSAGE = "message";
    private static final String TIPS_LABEL = "tips_label";
    private static final String COPY_BTN = "copy_btn";

    /**
     * Page-cache key under which copyClick stores the key of the control that triggered the copy.
     */
    public static final String COPY_KEY = "copyKey";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // copy_btn is the only control registered here, and click handles only that key.
        this.addClickListeners(new String[]{COPY_BTN});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.initData();
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();
        String key = source.getKey();
        if(COPY_BTN.equals(key)) {
            this.copyClick(key);
        }
    }

    /**
     * 复制事件
     */
    public void copyClick(String key) {
        // 获取message
        Object message = this.getModel().getValue(MESSAGE);
        // The map is the callAPPApi payload: method names the app function to run and args carries
        // the message value.
        HashMap<String, Object> map = new HashMap<>(8);
        // 执行方法为直接写入剪切板
        map.put("method","setClipboardData");
        // 写入剪切板的内容
        map.put("args", message);
        // 设置缓存
        this.getView().getPageCache().put(COPY_KEY, key);
        // 调用移动端接口
        this.getView().executeClientCommand("callAPPApi", map);

    }

    /**
     * 初始化加载值到界面
     */
    public void initData() {
        IFormView view = this.getView();
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        String message = showParameter.getCustomParam("scanResultMessage");
        String tips = showParameter.getCustomParam("scanResultTips");
        IDataModel model = this.getModel();
        model.setValue(MESSAGE, message);
        // 获取tips标签
        Label label = view.getControl(TIPS_LABEL);
        // The tips go into a label control rather than the model, so they are shown but not stored
        // in the data entity.
        label.setText(tips);
    }

}
