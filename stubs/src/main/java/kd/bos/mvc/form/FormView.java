// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.form;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;

/**
 * The server side of an open form page. The form engine (a later step) gives it its model,
 * controls and plug-ins.
 */
public class FormView implements IFormView {
    @Override
    public String getPageId() {
        throw new UnsupportedOperationException("FormView.getPageId");
    }

    @Override
    public String getEntityId() {
        throw new UnsupportedOperationException("FormView.getEntityId");
    }

    @Override
    public IDataModel getModel() {
        throw new UnsupportedOperationException("FormView.getModel");
    }

    @Override
    public IPageCache getPageCache() {
        throw new UnsupportedOperationException("FormView.getPageCache");
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        throw new UnsupportedOperationException("FormView.getFormShowParameter");
    }

    @Override
    public IFormView getParentView() {
        throw new UnsupportedOperationException("FormView.getParentView");
    }

    @Override
    public <T extends Control> T getControl(String key) {
        throw new UnsupportedOperationException("FormView.getControl");
    }

    @Override
    public Control getRootControl() {
        throw new UnsupportedOperationException("FormView.getRootControl");
    }

    @Override
    public <T> T getService(Class<T> type) {
        throw new UnsupportedOperationException("FormView.getService");
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        throw new UnsupportedOperationException("FormView.showForm");
    }

    @Override
    public void showMessage(String msg) {
        throw new UnsupportedOperationException("FormView.showMessage");
    }

    @Override
    public void showTipNotification(String msg) {
        throw new UnsupportedOperationException("FormView.showTipNotification");
    }

    @Override
    public void showErrorNotification(String msg) {
        throw new UnsupportedOperationException("FormView.showErrorNotification");
    }

    @Override
    public void showSuccessNotification(String msg) {
        throw new UnsupportedOperationException("FormView.showSuccessNotification");
    }

    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
        throw new UnsupportedOperationException("FormView.showConfirm");
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        throw new UnsupportedOperationException("FormView.setVisible");
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        throw new UnsupportedOperationException("FormView.setEnable");
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        throw new UnsupportedOperationException("FormView.setEnable");
    }

    @Override
    public void updateView() {
        throw new UnsupportedOperationException("FormView.updateView");
    }

    @Override
    public void updateView(String key) {
        throw new UnsupportedOperationException("FormView.updateView");
    }

    @Override
    public void updateView(String key, int rowIndex) {
        throw new UnsupportedOperationException("FormView.updateView");
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> meta) {
        throw new UnsupportedOperationException("FormView.updateControlMetadata");
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        throw new UnsupportedOperationException("FormView.invokeOperation");
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        throw new UnsupportedOperationException("FormView.invokeOperation");
    }

    @Override
    public void executeClientCommand(String command, Object... args) {
        throw new UnsupportedOperationException("FormView.executeClientCommand");
    }

    @Override
    public void addClientCallBack(String name, int milliseconds) {
        throw new UnsupportedOperationException("FormView.addClientCallBack");
    }

    @Override
    public void sendFormAction(IFormView view) {
        throw new UnsupportedOperationException("FormView.sendFormAction");
    }

    @Override
    public void setReturnData(Object data) {
        throw new UnsupportedOperationException("FormView.setReturnData");
    }

    @Override
    public void returnDataToParent(Object data) {
        throw new UnsupportedOperationException("FormView.returnDataToParent");
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("FormView.close");
    }
}
