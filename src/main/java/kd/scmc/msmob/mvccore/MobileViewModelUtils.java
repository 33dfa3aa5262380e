/*
 * Form-plugin helpers for a mobile view that wire click and row-click listeners and locate
 * controls by walking the view's control tree from its root. Entry listeners open a floating form
 * whose parameters carry the selected entry name and a close callback to the plugin under
 * API_ENTRY_CLOSED_CALLBACK, so the plugin is notified when the child form closes. Tree lookups
 * are depth-first in item order and match control classes exactly; they return keys rather than
 * controls, and null when nothing matches.
 */
package kd.scmc.msmob.mvccore;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.MobileSearch;
import kd.scmc.msmob.mvccore.constant.MobileApiConstants;
import kd.scmc.msmob.mvccore.direction.DataSwitchDirection;
import kd.scmc.msmob.mvccore.direction.DataSwitchListener;

public class MobileViewModelUtils {
    /**
     * Both keys must name controls that accept clicks; otherwise a RuntimeException is thrown
     * before any listener is added. Each button gets a DataSwitchListener carrying its direction
     * and the plugin.
     */
    public static <P extends AbstractFormPlugin> void addPreviousAndNextListener(P plugin, String previousButton, String nextButton) {
        IFormView view = plugin.getView();
        Control previousButtonCtl = view.getControl(previousButton);
        Control nextButtonCtl = view.getControl(nextButton);
        if (previousButtonCtl instanceof ISuportClick && nextButtonCtl instanceof ISuportClick) {
            ISuportClick button1 = (ISuportClick) previousButtonCtl;
            ISuportClick button2 = (ISuportClick) nextButtonCtl;
            button1.addClickListener(new DataSwitchListener(DataSwitchDirection.PREVIOUS, plugin));
            button2.addClickListener(new DataSwitchListener(DataSwitchDirection.NEXT, plugin));
        } else {
            throw new RuntimeException();
        }
    }


    /**
     * componentInfo maps each entry grid key to the form id it opens. One listener is registered
     * per key. On a click, the grid's own key, taken from the event source, picks the form id and
     * is passed on as the selected entry name together with entryDisplayMode.
     */
    public static <P extends AbstractFormPlugin & IMobileApiSearch> void addEntryClickListenerForMultiComponent(P plugin, Map<String, String> componentInfo, String entryDisplayMode) {
        IFormView view = plugin.getView();
        Set<String> keySet = componentInfo.keySet();
        for (String entryName : keySet) {
            EntryGrid componentEntry = view.getControl(entryName);
            componentEntry.addRowClickListener(new RowClickEventListener() {
                @Override
                public void entryRowClick(RowClickEvent evt) {
                    RowClickEventListener.super.entryRowClick(evt);
                    String componentName = ((EntryGrid) evt.getSource()).getKey();
                    MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
                    formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
                    formShowParameter.setCustomParam(MobileApiConstants.API_SELECTED_ENTRY_NAME, componentName);
                    formShowParameter.setCloseCallBack(new CloseCallBack(plugin, MobileApiConstants.API_ENTRY_CLOSED_CALLBACK));
                    formShowParameter.setFormId(componentInfo.get(componentName));
                    formShowParameter.setCustomParam(MobileApiConstants.ENTRY_DISPLAY_MODE, entryDisplayMode);
                    view.showForm(formShowParameter);
                }
            });
        }
    }

    /**
     * The control may be the entry grid itself or a clickable control placed inside a card entry.
     * In the second case the owning entry's key, found through the control tree, is sent as the
     * selected entry name. Either way, the object passed to the page condition is the single
     * cached object of the view, not one chosen by the clicked row.
     */
    public static <P extends AbstractFormPlugin & IMobileApiSearch, V> void addEntryToPageListener(P plugin,
                                                                                                  String mobileEntryName,
                                                                                                  IPageCondition<V> pageCondition) {
        IFormView view = plugin.getView();
        Control control = view.getControl(mobileEntryName);
        if (control instanceof EntryGrid) {
            EntryGrid entryGrid = (EntryGrid) control;
            entryGrid.addRowClickListener(new RowClickEventListener() {
                @Override
                public void entryRowClick(RowClickEvent evt) {
                    V cachedObject = MobileApiRendererUtils.getCachedObject(plugin.getView());
                    MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
                    // The floating style and close callback are set before the page condition
                    // runs, so it receives them and may change or replace them.
                    formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
                    formShowParameter.setCustomParam(MobileApiConstants.API_SELECTED_ENTRY_NAME, mobileEntryName);
                    formShowParameter.setCloseCallBack(new CloseCallBack(plugin, MobileApiConstants.API_ENTRY_CLOSED_CALLBACK));
                    formShowParameter = pageCondition.getEntryPageParameter(cachedObject, formShowParameter);
                    // Returning null from getEntryPageParameter cancels opening the form.
                    if (formShowParameter == null) {
                        return;
                    }
                    view.showForm(formShowParameter);
                }
            });
        } else {
            // Resolved once at registration; it is null if the control sits outside every card
            // entry.
            String entryName = getEntryNameOfElement(control);
            if (!(control instanceof ISuportClick)) {
                throw new RuntimeException();
            }
            ISuportClick editButton = (ISuportClick) control;
            editButton.addClickListener(new ClickListener() {
                public void click(EventObject evt) {
                    BeforeClickEvent event = (BeforeClickEvent) evt;
                    view.getModel().getEntryCurrentRowIndex(entryName);
                    V cachedObject = MobileApiRendererUtils.getCachedObject(plugin.getView());
                    MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
                    formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
                    formShowParameter.setCustomParam(MobileApiConstants.API_SELECTED_ENTRY_NAME, entryName);
                    formShowParameter.setCloseCallBack(new CloseCallBack(plugin, MobileApiConstants.API_ENTRY_CLOSED_CALLBACK));
                    formShowParameter = pageCondition.getEntryPageParameter(cachedObject, formShowParameter);
                    // Returning null from getEntryPageParameter cancels opening the form.
                    if (formShowParameter == null) {
                        return;
                    }
                    view.showForm(formShowParameter);
                }
            });
        }
    }

    /**
     * Key of the first CardEntry in tree order, or null when the form has none.
     */
    public static <T extends AbstractFormPlugin> String getFirstEntryName(T formPlugin) {
        return getFirstElementOfType(formPlugin, CardEntry.class);
    }

    public static <T extends AbstractFormPlugin> String getFirstMobileSearch(T formPlugin) {
        return getFirstElementOfType(formPlugin, MobileSearch.class);
    }

    public static <T extends AbstractFormPlugin> String getFirstElementOfType(T formPlugin, Class<? extends Control> elementType) {
        IFormView view = formPlugin.getView();
        Control rootControl = view.getRootControl();
        return getFirstElementOfType(rootControl, elementType);
    }

    /**
     * Pre-order depth-first search: a node is tested before its children, children are visited in
     * item order, and the first non-empty key wins. The class test is exact equality, so a
     * subclass of elementType is not matched. Example: root > [flex > [search1], search2] returns
     * search1's key for MobileSearch.
     */
    public static String getFirstElementOfType(Control control, Class<? extends Control> elementType) {
        if (control == null) {
            return null;
        } else {
            boolean equals = control.getClass().equals(elementType);
            if (equals) {
                return control.getKey();
            } else if (control instanceof Container) {
                Container container = (Container) control;
                List<Control> items = container.getItems();
                // A container without items ends this branch with null, so the caller moves on to
                // the next sibling.
                if (items == null) {
                    return null;
                } else {
                    for (Control child : items) {
                        String elementName = getFirstElementOfType(child, elementType);
                        if (StringUtils.isNotEmpty(elementName)) {
                            return elementName;
                        }
                    }
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Searches from the root of the control's own view, with no enclosing entry recorded yet.
     */
    public static String getEntryNameOfElement(Control control) {
        IFormView view = control.getView();
        Control rootControl = view.getRootControl();
        return getEntryNameOfElement(rootControl, control.getKey(), null);
    }

    // Walks the control tree and returns the key of the outermost card entry containing the control
    private static String getEntryNameOfElement(Control control, String controlName, String entryName) {
        if (control == null) {
            return null;
        } else {
            if (control instanceof Container) {
                // Only an exact CardEntry counts, and only while no outer entry has been recorded,
                // which keeps the outermost one. Example: root > entryA (CardEntry) > flex > edit
                // yields entryA for the key edit.
                boolean isEntry = control.getClass().equals(CardEntry.class);
                Container container = (Container) control;
                List<Control> items = container.getItems();
                if (items == null) {
                    return null;
                }
                for (Control child : items) {
                    // Keys are compared, not control instances. A match directly under a non-entry
                    // container returns the entry recorded from above, which may be null.
                    if (child.getKey().equals(controlName)) {
                        return isEntry && entryName == null ? control.getKey() : entryName;
                    }
                    String elementName = getEntryNameOfElement(child, controlName,
                            isEntry && entryName == null ? control.getKey() : entryName);
                    if (StringUtils.isNotEmpty(elementName)) {
                        return elementName;
                    }
                }
            }
            // Reached for non-container nodes and when no child branch finds the key.
            return null;
        }
    }

    /**
     * Does nothing when the key names no control, or names one that cannot take clicks.
     */
    public static void addClickListener(IFormView view, String key, ClickListener clickListener) {
        Control c = view.getControl(key);
        if (c instanceof ISuportClick) {
            ((ISuportClick) c).addClickListener(clickListener);
        }
    }
}
