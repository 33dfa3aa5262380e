/*
 * Drives what mobile bill forms show for their status: each status method first hides a fixed set
 * of button and label keys, then shows only those matching the given status value, so a value
 * matching no branch leaves that whole set hidden. It also hides label controls inside card-entry
 * rows by collecting the Label children of given containers, and copies the localized name of a
 * selected base-data record into a label.
 */
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.scmc.msmob.common.enums.AuditStatusEnum;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.enums.CfmStatusEnum;
import kd.scmc.msmob.plugin.tpl.basetpl.AbstractMobDataModelPlugin;

public class LabelAndToolUtils {

    /**
     * 设置标签和工具栏的可见性
     * @param view IFormView
     * @param billStatus 单据状态
     */
    public static void setLabelAndToolVisible(IFormView view,String billStatus) {
        // 先将所有可见性关闭
        view.setVisible(Boolean.FALSE, "buttonaudit", "buttondelete", "buttonsave", "buttonsubmit", "buttonunaudit", "buttonunsubmit", "buttonpush", "buttonclose",
                "labelaudit","labelclose","labelsubmit","labelsave");
        // 再根据当前状态显示对应可见性
        if (billStatus.equals(BillStatusEnum.SAVE.getValue())) {
            // A saved bill can be saved again, deleted or submitted; buttonclose is only ever
            // hidden by this method.
            view.setVisible(Boolean.TRUE,"labelsave","buttonsave", "buttondelete", "buttonsubmit");
        } else if (billStatus.equals(BillStatusEnum.SUBMIT.getValue())) {
            // A submitted bill offers audit and unsubmit, an audited bill offers push, and a
            // closed bill shows only its label.
            view.setVisible(Boolean.TRUE,"buttonaudit", "buttonunsubmit","labelsubmit");
        } else if (billStatus.equals(BillStatusEnum.AUDIT.getValue())) {
            view.setVisible(Boolean.TRUE, "buttonpush","labelaudit");
        } else if (billStatus.equals(BillStatusEnum.CLOSE.getValue())) {
            view.setVisible(Boolean.TRUE, "labelclose");
        }
    }

    /**
     * 设置确认状态标签的可见性
     * @param view IFormView
     * @param cfmStatus 待确认状态
     */
    public static void setCfmStatusLabelVisible(IFormView view, String cfmStatus) {
        // 先将所有可见性关闭
        view.setVisible(Boolean.FALSE, "labelunconfirm", "labelconfirm", "labelreject", "labelchanging", "labelautoconfirm", "buttonconfirm");
        if (cfmStatus.equals(CfmStatusEnum.UNCONFIRM.getValue())) {
            // Only the unconfirmed state shows the confirm button; every other confirmation state
            // shows just its own label.
            view.setVisible(Boolean.TRUE, "labelunconfirm", "buttonconfirm");
        } else if (cfmStatus.equals(CfmStatusEnum.CONFIRM.getValue())) {
            view.setVisible(Boolean.TRUE, "labelconfirm");
        } else if (cfmStatus.equals(CfmStatusEnum.REJECT.getValue())) {
            view.setVisible(Boolean.TRUE, "labelreject");
        } else if (cfmStatus.equals(CfmStatusEnum.CHANGING.getValue())){
            view.setVisible(Boolean.TRUE, "labelchanging");
        } else if (cfmStatus.equals(CfmStatusEnum.AUTO_CONFIRM.getValue())){
            view.setVisible(Boolean.TRUE, "labelautoconfirm");
        }
    }


    /**
     * 设置审批流状态标签可见性
     *
     * @param view IFormView
     * @param auditStatus 审批状态
     */
    public static void setAuditStatusLabelVisible(IFormView view, String auditStatus) {
        // 先将所有可见性关闭
        view.setVisible(Boolean.FALSE, "drafted", "submit_approval", "approved", "approval_refusal", "approving");
        // Each approval status shows the single control named after that status.
        if (auditStatus.equals(AuditStatusEnum.DRAFTED.getValue())) {
            view.setVisible(Boolean.TRUE, "drafted");
        } else if (auditStatus.equals(AuditStatusEnum.SUBMIT_APPROVAL.getValue())) {
            view.setVisible(Boolean.TRUE, "submit_approval");
        } else if (auditStatus.equals(AuditStatusEnum.APPROVED.getValue())) {
            view.setVisible(Boolean.TRUE, "approved");
        } else if (auditStatus.equals(AuditStatusEnum.APPROVAL_REFUSAL.getValue())) {
            view.setVisible(Boolean.TRUE, "approval_refusal");
        } else if (auditStatus.equals(AuditStatusEnum.APPROVING.getValue())){
            view.setVisible(Boolean.TRUE, "approving");
        }
    }


    /**
     * 隐藏卡片分录每一行中指定容器下的标签
     * @param plugin 插件本体
     * @param size 分录数
     * @param entryKey 分录字段标识
     * @param labelContainers 需要隐藏内部标签的容器控件标识数组
     */
    public static void cardEntryHideLabels(AbstractMobDataModelPlugin plugin, int size, String entryKey, String[] labelContainers) {
        CardEntry cardEntry = plugin.getControl(entryKey);
        for (int i = 0; i < size; i++) {
            // The key list comes from form-level containers, not from the row, so every row from 0
            // to size-1 hides the same labels; a size of 0 hides nothing.
            cardEntry.setChildVisible(Boolean.FALSE, i, getLabelsFromParentContainer(plugin.getView(), labelContainers));
        }
    }

    /**
     * 根据容器控件获取其下所有标签控件
     * @param view
     * @param containers 容器控件Key的数组
     * @return
     */
    private static String[] getLabelsFromParentContainer(IFormView view, String[] containers) {
        List<String> labelKeys = new ArrayList<>();
        // Containers not found on the view are skipped, and only direct Label children are taken,
        // so labels inside nested containers stay visible.
        Container containersControl[] = new Container[containers.length];
        for (int i = 0; i < containers.length; i++) {
            containersControl[i] = view.getControl(containers[i]);
            if (containersControl[i] != null) {
                List<Control> labels = containersControl[i].getItems();
                for (Control label : labels) {
                    if (label instanceof Label) {
                        labelKeys.add(label.getKey());
                    }
                }
            }
        }
        // Returns an empty array when no labels are found; a label listed under two given
        // containers appears twice.
        return labelKeys.toArray(new String[0]);
    }


    /**
     * 基础资料类型控件选中后，将控件文字值放到标签中（空值时清空标签）
     * @param view IFormView
     * @param basedataEditKey 基础资料字段标识
     * @param basedataEditLabelKey 存放文字值标签控件标识
     */
    public static void selBasedataEditLabelValue(IFormView view, String basedataEditKey, String basedataEditLabelKey) {
        IDataModel model = view.getModel();
        Label label = view.getControl(basedataEditLabelKey);
        // Without the target label there is nothing to update, so the method returns before the
        // field key is even checked.
        if (label == null) {
            return;
        }
        Control control = view.getControl(basedataEditKey);
        // A field key that is missing or not a base-data control is treated as a caller error and
        // raises the KDBizException below.
        if (control != null && control instanceof BasedataEdit) {
            Object value = model.getValue(basedataEditKey);
            // An empty selection clears the label so a previously chosen name does not remain.
            if (value == null) {
                label.setText("");
                return;
            }
            // The value is read as a DynamicObject and its name in the current locale is shown; a
            // missing name or locale value also leaves the label empty.
            ILocaleString name = ((DynamicObject)value).getLocaleString("name");
            if (name == null) {
                label.setText("");
                return;
            }
            String localeValue = name.getLocaleValue();
            String labelText = localeValue == null ? "" : localeValue;
            label.setText(labelText);
        } else {
            String errMsg =  ResManager.loadKDString(
                    "请在kd.scmc.msmob.common.utils.LabelAndToolUtils.selBasedataEditLabelValue方法的入参“basedataEditKey”传入正确的基础资料类型字段标识。",
                    "LabelAndToolUtils_0",
                    "scmc-msmob-form",
                    new Object[]{});
            throw new KDBizException(errMsg);
        }
    }
}
