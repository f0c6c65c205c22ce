/*
 * Builds the almanac card list and reports which cards have been seen. The constructor sets the
 * theme on a CardManager and registers data processors on a CardDataManager. addCards clears the
 * container, runs the items through the processors and creates cards. Each card is added with a
 * 10dp top margin for the listed types, and fortune and tools cards are tagged with report codes.
 * reportExposedCards reports each tagged view once its top is above the screen threshold, then
 * blanks the tag so it is not reported again until the next addCards.
 */
package com.ralrazo.model.almanac;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.SubmitWeatherViewShowHelp;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.card.dataProcess.HealthCardTransform;
import com.ralrazo.card.dataProcess.HistoryTodayCardTransform;
import com.ralrazo.card.dataProcess.SimpleCardTransformProcessor;
import com.ralrazo.card.dataProcess.SkipCalendarCard;
import com.ralrazo.card.dataProcess.flyStarCardProcess.SkipFlyStarCard;
import com.ralrazo.model.almanac.card.HealthDailyCard;
import com.ralrazo.model.almanac.card.HistoryTodayCard;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AlmanacCardLoader {
    /**
     * Keys are card views and values are report codes; an empty value means the view was already
     * reported.
     */
    private HashMap<View, String> viewTags = new HashMap<>();
    private CardManager cardManager;
    private CardDataManager cardDataManager;

    public AlmanacCardLoader(ThemeConfig configTheme) {
        cardManager = new CardManager();
        cardManager.setThemeConfig(configTheme);
        cardDataManager = new CardDataManager()
                .addProcessor(SkipFlyStarCard.class)
                .addProcessor(SkipCalendarCard.class)
                .addProcessor(HealthCardTransform.class)
                .addProcessor(HistoryTodayCardTransform.class)
                .addProcessor(SimpleCardTransformProcessor.class);
    }

    public void reportExposedCards() {
        if (viewTags != null) {
            synchronized (viewTags) {
                for (View hashKeyView : viewTags.keySet()) {
                    if (hashKeyView == null) {
                        continue;
                    }
                    // Hidden views and views 10 px tall or less are not counted as exposed.
                    if (hashKeyView.getVisibility() != View.VISIBLE || hashKeyView.getHeight() <= 10) {
                        continue;
                    }
                    String value = viewTags.get(hashKeyView);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    int[] pos = {0, 0};
                    hashKeyView.getLocationOnScreen(pos);
                    // pos[1] is the view's top y on screen; the view is reported when that top is
                    // above the threshold.
                    if (pos[1] < SubmitWeatherViewShowHelp.getInstance().getScreenThreshold()) {
                        Reporter.getInstance().reportAction(viewTags.get(hashKeyView));
                        // Replacing the value of an existing key is not a structural change, so
                        // iterating keySet stays valid.
                        viewTags.put(hashKeyView, "");
                    }
                }
            }
        }
    }

    public void addCards(LinearLayout layoutContanier, AlmanacAndFortuneResult.Response.Result result, Context context) {
        // Null or empty input returns early and leaves the current cards and tags in place.
        if (layoutContanier == null) {
            return;
        }
        if (result == null) {
            return;
        }
        if (result.almanacItemsList == null) {
            return;
        }
        if (result.almanacItemsList.size() == 0) {
            return;
        }
        // Tags are cleared together with the views, because the old views are gone.
        layoutContanier.removeAllViews();
        viewTags.clear();
        // 10dp converted to pixels for this screen's density.
        int cardMarginTop = ScreenUtil.dpToPx(context, 10.0F);
        ArrayList<BaseCard> cards = cardManager.createCards(layoutContanier.getContext(), cardDataManager.processAll(result.almanacItemsList), layoutContanier);
        int toolsCount = 0;
        Log.e("xxx", "almanacCards count " + cards.size());
        for (BaseCard card : cards) {
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Cards without a view are skipped, and no tag or tools number is used for them.
            if (card.getView() == null) {
                continue;
            }
            // The view is detached first because addView throws IllegalStateException for a view
            // that already has a parent.
            if (card.getView().getParent() != null) {
                ((ViewGroup) card.getView().getParent()).removeView(card.getView());
                Log.e("xxx", "view card parent is not null!!!");
            }

            if (card instanceof TodayFortuneCardProcessor) {
                childParam.topMargin = cardMarginTop;
                viewTags.put(card.getView(), "C103");
            } else if (card instanceof ToolsCard) {
                childParam.topMargin = cardMarginTop;
                // Tools cards are numbered in order as two-digit codes: the first is C201, the
                // second C202, the tenth C210.
                viewTags.put(card.getView(), "C2" + String.format("%02d", toolsCount + 1));
                toolsCount++;
            } else if (card instanceof HealthDailyCard) {
                // Health and history cards get the margin but no tag; any other card type gets
                // neither.
                childParam.topMargin = cardMarginTop;
            } else if (card instanceof HistoryTodayCard) {
                childParam.topMargin = cardMarginTop;
            }
            // onVisible is called before the view is added to the container.
            card.onVisible();
            Log.e("xxx", "addView !!!");
            layoutContanier.addView(card.getView(), childParam);
        }

    }

}
