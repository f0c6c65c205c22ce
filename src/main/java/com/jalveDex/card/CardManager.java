/*
 * Keeps a pool of cards and hands them out for data objects, reusing a pooled card that is not
 * released and whose model equals the data, and otherwise creating one through CardFactory. Each
 * card handed out gets the data as its model and, when a theme config is set, has that theme
 * applied. A reused card leaves the pool and is reused again only after being added back with
 * addCard or addCards.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.jalveDex.theme.BaseThemeConfig;

import java.util.ArrayList;

public class CardManager {

    private BaseThemeConfig themeConfig;

    public void setThemeConfig(BaseThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public BaseThemeConfig getThemeConfig(){
        return this.themeConfig;
    }

    protected ArrayList<BaseCard> cards = new ArrayList<>();



    public void addCards(ArrayList<? extends BaseCard> cards){
        if (cards == null || cards.isEmpty()){
            return;
        }
        this.cards.addAll(cards);
    }

    public int getCardCount(){
        return cards.size();
    }

    public void addCard(BaseCard card){
        cards.add(card);
    }

    public BaseCard obtainCard(Context context, Object o, ViewGroup container) {
        try {
            BaseCard card = null;

            // 复用与数据匹配且未释放的卡片
            if (cards.size() > 0) {
                for (BaseCard baseCard : cards) {
                    if (baseCard.matchesData(o) && !baseCard.isReleased()) {
                        card = baseCard;
                        // The loop breaks right after removing, so the for-each iterator is not
                        // used again after the list changed.
                        cards.remove(baseCard);
                        break;
                    }
                }
            }
            if (card == null) {
                card = CardFactory.createCard(context, o, container);
            }
            if (card != null) {
                card.setModel(o);
                if (themeConfig != null) {
                    card.applyTheme(themeConfig);
                }
            } else {
                Log.e("xxx", "create card fail! " + o.toString());
            }
            return card;
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
        return null;
    }

    public ArrayList<BaseCard> createCards(Context context, ArrayList<?> ads, ViewGroup container){
        ArrayList<BaseCard> cards = new ArrayList<>();
        for (Object o : ads){
            // Items that get no card are left out, so the result can be shorter than the input.
            BaseCard card = obtainCard(context, o, container);
            if (card == null){
                continue;
            }
            if (card != null){
                cards.add(card);
            }
        }
        return  cards;
    }


    public void recycleCard(BaseCard card){
        if (card != null && !card.isReleased()) {
            card.release();
        }
    }

    /**
     * Releases every pooled card but leaves them in the pool; obtainCard no longer reuses released
     * cards.
     */
    public void recycleAll(){
        for (BaseCard card : cards){
            recycleCard(card);
        }
    }
}
