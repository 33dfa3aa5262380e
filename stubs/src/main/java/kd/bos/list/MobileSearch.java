// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.MobileSearchTextChangeListener;

/**
 * The search box of a mobile page: its text and the listeners told when it changes, gets the
 * focus or is cancelled.
 */
public class MobileSearch extends Control {
    private final List<MobileSearchTextChangeListener> textChangeListeners = new ArrayList<>();
    private final List<MobileSearchFocusListener> focusListeners = new ArrayList<>();
    private final List<MobileSearchCancelListener> cancelListeners = new ArrayList<>();
    private String text;
    private LocaleString emptyText;

    public void addMobileSearchTextChangeListener(MobileSearchTextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    public List<MobileSearchTextChangeListener> getMobileSearchTextChangeListeners() {
        return textChangeListeners;
    }

    public void addMobileSearchFocusListener(MobileSearchFocusListener listener) {
        focusListeners.add(listener);
    }

    public List<MobileSearchFocusListener> getMobileSearchFocusListeners() {
        return focusListeners;
    }

    public void addMobileSearchCancelListener(MobileSearchCancelListener listener) {
        cancelListeners.add(listener);
    }

    public List<MobileSearchCancelListener> getMobileSearchCancelListeners() {
        return cancelListeners;
    }

    /** The text in the box. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The hint shown while the box is empty. */
    public LocaleString getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(LocaleString emptyText) {
        this.emptyText = emptyText;
    }
}
