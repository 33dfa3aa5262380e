/*
 * Serializable pair of card lists, one for selected cards and one for not-selected cards.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * describe:卡片数据
 */

public class CardData implements Serializable {

    private static final long serialVersionUID = 8385643952596409649L;
    private List<Card> selectedCards;//已选择的卡片内容

    private List<Card> notSelectedCards;//未选择的卡片内容

    /**
     * This is an ordinary void method, not a constructor, and it sets both lists in one call. The
     * class has only its implicit no-argument constructor.
     */
    public void cardData(List<Card> selectedCards, List<Card> notSelectedCards) {
        this.selectedCards = selectedCards;
        this.notSelectedCards = notSelectedCards;
    }

    public List<Card> getSelectedCards() {
        return selectedCards;
    }

    public void setSelectedCards(List<Card> selectedCards) {
        this.selectedCards = selectedCards;
    }

    public List<Card> getNotSelectedCards() {
        return notSelectedCards;
    }

    public void setNotSelectedCards(List<Card> notSelectedCards) {
        this.notSelectedCards = notSelectedCards;
    }
}
