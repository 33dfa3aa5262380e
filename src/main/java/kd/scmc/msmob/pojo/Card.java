/*
 * Serializable holder for one card: an id, a title, and its card entries split into a selected
 * list and a not-selected list.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * describe:卡片对象
 */
public class Card implements Serializable {

    /**
     * Fixed value, so serialized cards stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 8342143745625894291L;

    private String id;//卡片id

    private List<CardEntry> selectedCardEntries;  //已选择的卡片内容

    private List<CardEntry> notSelectedCardEntries;  //未选择的卡片内容

    private String title;

    public Card() {
    }

    /**
     * The title comes second, before both lists. Both lists are kept by reference, exactly as
     * passed, including null.
     */
    public Card(String id, String title, List<CardEntry> selectedData, List<CardEntry> notSelectedData) {
        this.id = id;
        this.title = title;
        this.selectedCardEntries = selectedData;
        this.notSelectedCardEntries = notSelectedData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so changes made through it change the card.
     */
    public List<CardEntry> getSelectedCardEntries() {
        return selectedCardEntries;
    }

    public void setSelectedCardEntries(List<CardEntry> selectedCardEntries) {
        this.selectedCardEntries = selectedCardEntries;
    }

    public List<CardEntry> getNotSelectedCardEntries() {
        return notSelectedCardEntries;
    }

    public void setNotSelectedCardEntries(List<CardEntry> notSelectedCardEntries) {
        this.notSelectedCardEntries = notSelectedCardEntries;
    }
}
