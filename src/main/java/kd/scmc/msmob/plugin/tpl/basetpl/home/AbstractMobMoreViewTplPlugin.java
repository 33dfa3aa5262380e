package kd.scmc.msmob.plugin.tpl.basetpl.home;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.form.field.OrgEdit;

public abstract class AbstractMobMoreViewTplPlugin extends AbstractMobBillPlugIn {

    /**
     * <p>
     * 重写 initialize 方法
     * </p>
     */
    @Override
    public void initialize() {
        super.initialize();
        // 组织字段，设置组织职能
        OrgEdit orgF7 = this.getControl("org");
        // The org selector is limited to organisations with function "15".
        orgF7.setOrgFunc("15");
        // Permission items are defined here, before any data is created, so they are in place when
        // afterCreateNewData calls checkPermission.
        initEntityPermItem();
    }
    /**
     * 初始化数据对象
     * 
     * <p>重写 AbstractMobBillPlugIn 的 afterCreateNewData 方法
     * 
     * @param e 事件对象
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The raw parameter is stored in the org field, while the permission check receives a Long
        // that falls back to 0 when no "orgId" was passed.
        Object orgId = this.getView().getFormShowParameter().getCustomParam("orgId");
        Long appOrgId = 0L;
        if (orgId != null) {
            appOrgId = Long.valueOf(String.valueOf(orgId));
        }
        this.getModel().setValue("org", orgId);
        this.checkPermission(appOrgId);
    }
    
    /**
     * <p>
     * 根据业务组件插件定义实体对象的功能权限条目
     * </p>
     */
    public abstract void initEntityPermItem();
    
    /**
     * <p>
     * 权限校验：
     * 1. 无“查看”总权限 ：在页面最上方显示提示：您当前没有此菜单权限，请联系管理员授权
     * 2. 有“查看”总权限：功能区不需要控制可见性，详结果页有“新增、删除”权限时，分别根据是否已存在记录而控制“设置按钮”、“删除”按钮
     * </p>
     * 
     * <p>
     * 入参说明：
     * orgId   当前授权的组织id
     * </p>
     * 
     * @return Map<String, Boolean> 操作标识及权限结果
     */
    public abstract Map<String, Boolean> checkPermission(Long orgId);

}
