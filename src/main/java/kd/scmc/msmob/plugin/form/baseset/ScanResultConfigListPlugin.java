/*
 * List-side counterpart of the edit form's enable flow, working on the selected row instead of the
 * open record. beforeDoOperation rejects a multi-row selection, loads the row's skill_family, and
 * when ResultPageHelper.isEnable reports true without the afterconfirm option, shows a
 * confirmation and cancels. confirmCallBack, on Yes, disables every configuration returned for
 * that skill family, saves them, and re-invokes enable with afterconfirm so the second pass
 * proceeds.
 */
package kd.scmc.msmob.plugin.form.baseset;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.business.helper.ResultPageHelper;
import kd.scmc.msmob.common.enums.EnableStatusEnum;

/**
 * <p>
 * <b>扫码结果配置列表插件</b>
 * </P>
 */
public class ScanResultConfigListPlugin extends AbstractListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String key =  ((AbstractOperate) args.getSource()).getOperateKey();
        RefObject<String> afterConfirm = new RefObject<>();
       // 判断是启用操作
        if("enable".equals(key)) {
            IListModel listModel = ((IListView) this.getView()).getListModel();
            // 得到单据标识
            String entityId = listModel.getEntityId();
            // 获取在列表上选择的数据的主键
            Object[] keyValues = this.getSelectedRows().getPrimaryKeyValues();
            // One row is expected; selecting more than one is rejected with a localized message.
            if(keyValues.length > 1) {
                String message = ResManager.loadKDString("\u53ea\u80fd\u9009\u62e9\u4e00\u6761\u7ed3\u679c\u914d\u7f6e\u8fdb\u884c\u542f\u7528\u3002", "ScanResultConfigListPlugin_1", "scmc-msmob-form", new Object[0]);
                throw new KDBizException(message);
            }
            // 根据主键加载结果配置的技能族
            QFilter filter=new QFilter("id", "=",keyValues[0]);
            // Loads only the skill_family field of the selected record; the prompt reads its name
            // and the same entity is passed to isEnable.
            DynamicObject dataEntity = BusinessDataServiceHelper.loadSingle(entityId,"skill_family",filter.toArray());

            // 判断是否存在已启用同技能族的结果配置页
            boolean isExists = ResultPageHelper.isEnable(dataEntity);
            // Same two-pass guard as the edit form: the prompt appears only while afterconfirm is
            // absent from the operation's options.
            if(isExists && !operate.getOption().tryGetVariableValue("afterconfirm", afterConfirm)) {
                DynamicObject skillFamily = dataEntity.getDynamicObject("skill_family");
                Object name = skillFamily.get("name");
                // The resource key ScanResultConfigEditPlugin_0 is shared, so both forms show the
                // same prompt text.
                String message = String.format(ResManager.loadKDString("%s\u6280\u80fd\u65cf\u5df2\u5b58\u5728\u7ed3\u679c\u914d\u7f6e\u9875\uff0c\u662f\u5426\u542f\u7528\u65b0\u914d\u7f6e\uff1f", "ScanResultConfigEditPlugin_0", "scmc-msmob-form", new Object[0]),name.toString());
                this.getView().showConfirm(String.valueOf(message), MessageBoxOptions.OKCancel, new ConfirmCallBackListener("enable"));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if ("enable".equals(callBackId) && messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
            // 获取在列表上选择的数据的主键
            Object[] entityIds = this.getSelectedRows().getPrimaryKeyValues();
            Object skillFamilyId = ResultPageHelper.getSkillFamilyId(entityIds[0]);
            // 将查询出来的对应技能族下的所有结果配置置为未启用
            DynamicObject[] resultConfigs = ResultPageHelper.getResultConfigs(skillFamilyId);
            for (DynamicObject dataEntity : resultConfigs) {
                dataEntity.set("enable", EnableStatusEnum.DISABLE.getValue());
            }
            SaveServiceHelper.update(resultConfigs);
            // 重新执行启用操作
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("afterconfirm", "true");
            this.getView().invokeOperation("enable", operateOption);
        }
    }
}
