/*
 * Passes the card data received through the form's custom parameters to the custom control when
 * the page binds. It then waits for that control's custom event, saves the event's payload as the
 * current user's card settings for the org and bill key given when the page opened, and closes the
 * page.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.home;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.business.helper.CustomCtrlPropHelper;
import kd.scmc.msmob.business.helper.UserParameterHelper;
import kd.scmc.msmob.common.consts.AppHomeSettingConst;

/**
 * <p>
 * 移动端首页设置插件：把卡片信息交给用户设置控件，保存用户的选择后关闭页面，由首页重新构建
 * </p>
 */
public class MobHomePageSettingPlugin extends AbstractMobFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Map<String, Object> data = new HashMap<>(4);
        data.put(AppHomeSettingConst.CARD_DATA, this.getView().getFormShowParameter().getCustomParam(AppHomeSettingConst.CARD_DATA));
        CustomCtrlPropHelper.setCustomCtrlProp(this.getView(), AppHomeSettingConst.CUSTOM_CONTROL_KEY, data);
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        super.customEvent(e);
        if (AppHomeSettingConst.CUSTOM_CONTROL_KEY.equals(e.getKey())) {
            FormShowParameter showParameter = this.getView().getFormShowParameter();
            // The org id parameter is read as Object and turned to text by String.valueOf, so a
            // missing one is saved as "null" rather than null.
            String orgId = String.valueOf((Object) showParameter.getCustomParam(AppHomeSettingConst.ORG_ID));
            String billKey = showParameter.getCustomParam(AppHomeSettingConst.BILL_KEY);
            UserParameterHelper.saveCurUserCardData(orgId, billKey, AppHomeSettingConst.MOB_HOMEPAGE_SETTING, e.getEventArgs());
            this.getView().close();
        }
    }
}
