// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;

/**
 * The base of every form plug-in. The form engine gives it its view and then calls the event
 * methods below, which do nothing unless a plug-in overrides them.
 */
public abstract class AbstractFormPlugin implements IFormPlugin, ClickListener, ItemClickListener {
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    protected IDataModel getModel() {
        return getView().getModel();
    }

    public IPageCache getPageCache() {
        return getView().getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return getView().getControl(key);
    }

    /** Makes this plug-in hear clicks on these controls (those that can be clicked). */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Control control = getControl(key);
            if (control instanceof ISuportClick) {
                ((ISuportClick) control).addClickListener(this);
            }
        }
    }

    /** Makes this plug-in hear item clicks on these controls (toolbars, buttons with items). */
    public void addItemClickListeners(String... keys) {
        for (String key : keys) {
            Control control = getControl(key);
            if (control instanceof Toolbar) {
                ((Toolbar) control).addItemClickListener(this);
            } else if (control instanceof Button) {
                ((Button) control).addItemClickListener(this);
            }
        }
    }

    public void initialize() {
    }

    public void registerListener(EventObject e) {
    }

    public void onGetControl(OnGetControlArgs e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterLoadData(EventObject e) {
    }

    public void afterCopyData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
    }

    @Override
    public void click(EventObject evt) {
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs args) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }

    public void customEvent(CustomEventArgs e) {
    }

    public void clientCallBack(ClientCallBackEvent e) {
    }

    public void beforeClosed(BeforeClosedEvent e) {
    }

    public void pageRelease(EventObject e) {
    }

    /** Host spelling "destory". */
    public void destory() {
    }
}
