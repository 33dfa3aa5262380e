// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * An open form page as its plug-ins see it.
 */
public interface IFormView {
    String getPageId();

    String getEntityId();

    IDataModel getModel();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    <T extends Control> T getControl(String key);

    Control getRootControl();

    /** A service of this page, e.g. IPageCache or IClientViewProxy. */
    <T> T getService(Class<T> type);

    void showForm(FormShowParameter parameter);

    void showMessage(String msg);

    void showTipNotification(String msg);

    void showErrorNotification(String msg);

    void showSuccessNotification(String msg);

    void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int rowIndex, String... keys);

    void updateView();

    void updateView(String key);

    void updateView(String key, int rowIndex);

    void updateControlMetadata(String key, Map<String, Object> meta);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void executeClientCommand(String command, Object... args);

    void addClientCallBack(String name, int milliseconds);

    /** Sends the actions queued for another page (e.g. the parent) to the client. */
    void sendFormAction(IFormView view);

    /** Sets the data handed to the parent page when this page closes. */
    void setReturnData(Object data);

    /** Hands data to the parent page (its closed callback sees it). */
    void returnDataToParent(Object data);

    void close();
}
