package kd.scmc.msmob.pojo;

import java.io.Serializable;

/**
 * describe:卡片内容项（首页卡片中的一个控件或菜单项）
 * The id is the key of the control or menu item; the title is its display name.
 */
public class CardEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key of the control or menu item, used to identify the card entry.
     */
    private String id;//控件标识

    private String title;//显示名称

    public CardEntry() {
    }

    /**
     * Neither value is checked; null is stored as given.
     */
    public CardEntry(String id, String title) {
        this.id = id;
        this.title = title;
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
}
