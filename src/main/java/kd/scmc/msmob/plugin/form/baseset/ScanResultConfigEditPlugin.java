/*
 * Edit-form plugin for a scan result configuration whose entry rows pair skills with enable and
 * default flags. registerListener hooks the result page and skill name pickers, and beforeF7Select
 * narrows their lists, with skills limited to the chosen skill_family and not yet in the entry.
 * propertyChanged keeps at most one row marked default and rebuilds the entry when the skill
 * family changes, while setEnable locks fields after binding and after each default change.
 * Enabling is a two-pass flow: beforeDoOperation cancels and asks for confirmation when
 * ResultPageHelper.isEnable reports true, and confirmCallBack disables the family's
 * configurations, saves them, then re-invokes enable with an afterconfirm option that lets the
 * second pass through.
 */
package kd.scmc.msmob.plugin.form.baseset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.msmob.business.helper.ResultPageHelper;
import kd.scmc.msmob.common.enums.EnableStatusEnum;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.common.utils.PropertyValueUtils;

public class ScanResultConfigEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 功能页面
        BasedataEdit mobFormF7 = this.getControl("resultpage");
        // Both pickers route to this plugin's beforeF7Select, which switches on the property name,
        // so a new F7 field needs both a listener here and a case there.
        mobFormF7.addBeforeF7SelectListener(this);
        BasedataEdit skillFamily = this.getControl("skillname");
        skillFamily.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.setEnable();
    }

    /**
     * 设置界面控件可编辑状态
     * 
     */
    public void setEnable() {
        // 系统内置不允许编辑基本信息
        Boolean isSysPreset = (Boolean) this.getView().getModel().getValue("issyspreset");
        // Only disables the basic-info panel; nothing in this plugin re-enables it, so a preset
        // record stays locked while the view is open.
        if (Boolean.TRUE.equals(isSysPreset)) {
            this.getView().setEnable(false, "fs_baseinfo");
        }

        DynamicObjectCollection entryentity = this.getView().getModel().getEntryEntity("entryentity");
        // Example: with three rows where row 1 has defaultenabled checked, defaultEnabled is true
        // and the isenable cell is locked on all three rows, row 1 included; with no default row
        // every isenable cell is editable.
        boolean defaultEnabled = entryentity.stream()
            .anyMatch(entry -> Boolean.TRUE.equals(entry.get("defaultenabled")));
        for (int i = 0; i < entryentity.size(); i++) {
            // 已存在默认配置 启用状态不允许编辑
            this.getView().setEnable(!defaultEnabled, i, "isenable");
        }
    }

    /**
     * 设置默认配置不能同时启用
     * 
     */
    private void setDefaultEnable(ChangeData changeData) {
        // rowIndex is the row whose default flag changed; every other row is reset whether that
        // flag was checked or unchecked.
        int rowIndex = changeData.getRowIndex();
        int count = this.getView().getModel().getEntryRowCount("entryentity");
        for (int i = 0; i < count; i++) {
            if (i == rowIndex) {
                // 勾选一条默认配置 该行启用也为启用
                if (Boolean.TRUE.equals(changeData.getNewValue())) {
                    // beginInit/endInit put the model in initialisation mode so these programmatic
                    // writes are not handled as ordinary user edits that would re-enter
                    // propertyChanged.
                    this.getModel().beginInit();
                    this.getModel().setValue("isenable", changeData.getNewValue(), i);
                    this.getModel().endInit();
                }
            } else {
                // Example: with rows 0 to 2 and row 1 newly checked, row 1 gets isenable true and
                // rows 0 and 2 end with both flags false; unchecking row 1 still clears rows 0 and
                // 2.
                this.getModel().beginInit();
                // 清除其他行启用状态以及默认配置
                this.getModel().setValue("isenable", false, i);
                this.getModel().setValue("defaultenabled", false, i);
                this.getModel().endInit();
            }
        }
        // The entry grid is refreshed once, after all rows have been written.
        this.getView().updateView("entryentity");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        switch (key) {
            // 默认配置
            case "defaultenabled":
                // setEnable runs before the other rows are cleared, so the isenable lock reflects
                // whether any row, including the just-changed one, is default at this moment.
                this.setEnable();
                this.setDefaultEnable(changeSet[0]);
                break;
            // 技能族
            case "skill_family":
                // 判断上一值跟现在值不同才做其他操作
                if (!PropertyValueUtils.isValueChanged(e, 0)) {
                    return;
                }
                // Skills on the entry rows are filtered by skill family in the skill name picker,
                // so a real family change discards all rows and leaves one blank row; setting the
                // same value again returns early above.
                this.getView().getModel().deleteEntryData("entryentity");
                this.getView().getModel().createNewEntryRow("entryentity");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String key =  ((AbstractOperate) args.getSource()).getOperateKey();
        // 判断是启用操作
        RefObject<String> afterConfirm = new RefObject<>();
        // Enable needs the stored record: one not yet in the database, or one with unsaved edits,
        // is rejected with a localized message before the skill family check.
        if("enable".equals(key)) {
            boolean exists = QueryServiceHelper.exists(this.getModel().getDataEntityType().getName(), this.getModel().getDataEntity().getPkValue());
            if(!exists || this.getModel().getDataChanged()) {
                throw new KDBizException(ResManager.loadKDString("\u8bf7\u5148\u4fdd\u5b58\u5355\u636e\u3002", "ScanResultConfigEditPlugin_2", "scmc-msmob-form", new Object[0]));
            }
            // 判断是否存在已启用同技能族的结果配置页
            boolean isEnable = ResultPageHelper.isEnable(this.getModel().getDataEntity());
            // afterconfirm is only set when confirmCallBack re-invokes enable, so the first pass
            // shows the prompt and cancels, and the second pass skips it and lets the operation
            // run.
            if(isEnable && !operate.getOption().tryGetVariableValue("afterconfirm", afterConfirm)){
                // The chosen skill family's name is formatted into the localized prompt.
                DynamicObject skillFamily = (DynamicObject) this.getModel().getValue("skill_family");
                Object name = skillFamily.get("name");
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
        // Acts only on the enable prompt and only when the result equals MessageBoxResult.Yes; any
        // other answer leaves the operation cancelled.
        if ("enable".equals(callBackId) && messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
            // The skill family is looked up by the record's primary key, which beforeDoOperation
            // already required to be saved; every configuration returned for it is set to the
            // disabled status and saved in one update before enable is replayed.
            Object skillFamilyId = ResultPageHelper.getSkillFamilyId(this.getModel().getDataEntity().getPkValue());
            DynamicObject[] resultConfigs = ResultPageHelper.getResultConfigs(skillFamilyId);
            for (DynamicObject dataEntity : resultConfigs) {
                dataEntity.set("enable", EnableStatusEnum.DISABLE.getValue());
            }
            SaveServiceHelper.update(resultConfigs);
            OperateOption operateOption = OperateOption.create();
            // The variable's presence, not its value, is what beforeDoOperation checks through
            // tryGetVariableValue.
            operateOption.setVariableValue("afterconfirm", "true");
            this.getView().invokeOperation("enable", operateOption);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        switch (name) {
            case "resultpage":
                this.beforeResultPageF7Select(showParameter);
                break;
            case "skillname":
                this.beforeSkillNameF7Select(beforeF7SelectEvent);
                break;
            default:
                break;
        }
    }

    /**
     * 过滤技能族字段
     */
    private void beforeSkillNameF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        ListShowParameter showParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        // 1 新增分录前判断是否选择技能族, 是 2 否 提示用户选择
        DynamicObject skillFamily = (DynamicObject) this.getModel().getValue("skill_family");
        // 2 根据id查询技能族下所有技能
        if(skillFamily != null && skillFamily.getPkValue() != null ) {
            Object pkValue = skillFamily.getPkValue();
            QFilter filter = new QFilter("mulskillfamily.fbasedataid.id", "=", pkValue);
            // 3 判断技能是否已经添加, 是 4 否 添加
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            // Collects skill ids already on entry rows so the picker hides them; rows holding
            // skills 11 and 12 plus one blank row give [11, 12] and add id not in (11, 12), while
            // an all-blank entry adds no extra condition.
            List<Object> skillNameIds = entryEntity.stream()
                .filter(entry -> entry.get("skillname.id") != null)
                .map(dynamicObject -> dynamicObject.get("skillname.id"))
                .collect(Collectors.toList());
            // 4 过滤掉已经添加的技能
            skillNameIds.removeAll(Collections.singleton(null));
            if(!skillNameIds.isEmpty()) {
                filter.and(new QFilter("id","not in",skillNameIds));
            }
            showParameter.getListFilterParameter().setFilter(filter);
        }else {
            String message = ResManager.loadKDString("\u8bf7\u6309\u8981\u6c42\u586b\u5199\u201c\u6280\u80fd\u65cf\u201d\u3002", "ScanResultConfigEditPlugin_1", "scmc-msmob-form", new Object[0]);
            // Without a skill family the picker does not open and the user is told to fill in the
            // family first.
            beforeF7SelectEvent.setCancel(true);
            this.getView().showTipNotification(message);
        }
    }

    /**
     * 过滤功能页字段
     */
    private void beforeResultPageF7Select(ListShowParameter showParameter) {
        List<String> mobFormNumber = new ArrayList<>(4);
        mobFormNumber.add("msmob_scan_result_tpl");
        // The in-filter limits the picker to forms whose numbers are the keys of the map
        // MetaUtils.getMobFormF7Range returns for the single template number
        // msmob_scan_result_tpl.
        Map<String, String> mobFormMap = MetaUtils.getMobFormF7Range(mobFormNumber);
        QFilter qFilter = new QFilter("number", "in", mobFormMap.keySet());
        showParameter.getListFilterParameter().setFilter(qFilter);
    }

}
