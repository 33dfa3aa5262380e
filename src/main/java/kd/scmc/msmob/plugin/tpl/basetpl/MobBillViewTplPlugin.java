/*
 * Handles the read-only mode of a mobile bill page for MobBillInfoTplPlugin: editing is reported
 * as off, "buttonclose" closes the view, and before binding the first loaded record is saved to
 * the page cache as the PC entity. A click on an entry row opens a floating entry view page. That
 * page's close callback "viewCallBack" goes to the outer plugin, not to this delegate.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.common.consts.FilterConstructor;

/**
 * 移动单据查看页组件
 */
public class MobBillViewTplPlugin extends MobBillEditabilityPlugin {

    public MobBillViewTplPlugin(MobBillInfoTplPlugin plugin) {
        super(plugin);
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    @Override
    public void click(EventObject e) {
        // Only "buttonclose" is handled after super; every other key falls through without action.
        super.click(e);
        Control c = (Control) e.getSource();
        String key = c.getKey();
        switch (key) {
            case "buttonclose":
                this.getView().close();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        // With no loaded record, nothing is cached and convertToPcEntity has nothing from this
        // path.
        if (plugin.curData == null || plugin.curData.length == 0)
            return;
        DynamicObject billObject = plugin.curData[0];
        // 保存PC查询实体在移动单据页
        EntityCacheHelper.savePcEntityToPageCache(plugin.getView(), billObject);
    }

    /*
     * 重写分录行点击事件，打开分录查看页
     */
    @Override
    public void entryRowClick(RowClickEvent e) {

        EntryGrid grid = (EntryGrid) e.getSource();
        String entryFormKey = this.getEntryViewFormKey(grid);
        // An empty key means no entry view page is resolved, so the click opens nothing.
        if (StringUtils.isNotEmpty(entryFormKey)) {
            MobileFormShowParameter mobileFormShowParameter = new MobileFormShowParameter();
            Map<String, Object> customParams = mobileFormShowParameter.getCustomParams();
            // 当大单据栏位未映射至分录查看页，在此以自定义参数补充
            setEntryViewParameter(customParams);
            mobileFormShowParameter.setFormId(entryFormKey);
            mobileFormShowParameter.setClientParam("requestBeforeClose", true);
            // The callback targets the outer plugin, so "viewCallBack" is handled there.
            CloseCallBack callBack = new CloseCallBack(plugin, "viewCallBack");
            mobileFormShowParameter.setCloseCallBack(callBack);
            mobileFormShowParameter.getOpenStyle().setShowType(ShowType.Floating);
            this.getView().showForm(mobileFormShowParameter);
        }
    }

    private String getEntryViewFormKey(EntryGrid grid) {
        String entryViewFormKey = "";
        String entryKey = grid.getKey();
        /* 单分录且无映射关系时使用默认分录页面，否则按分录标识获取 */
        if (!hasMultiEntry() && getEntryMappingRelationships().size() <= 0) {
            entryViewFormKey = this.getEntryFormKey();
        } else {
            entryViewFormKey = plugin.getEntryViewFormKey(entryKey);
        }
        return entryViewFormKey;
    }

    @Override
    public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
        // The given constructor is ignored, and null is returned.
        return null;
    }

	@Override
	public void updateData() {
	}
}
