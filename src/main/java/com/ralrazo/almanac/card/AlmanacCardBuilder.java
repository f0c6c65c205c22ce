/*
 * Fills a LinearLayout with almanac cards built from a page-info response and tracks which of them
 * count as exposed. buildCards clears the container and the tracking state, creates one card per
 * known item type, records report codes for tool and header cards and collects ad cards.
 * reportExposure, called afterwards, reports displayed ad cards and each tracked view that has
 * come on screen.
 */
package com.ralrazo.almanac.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.UI.tools.WebTaskManager;
import com.ralrazo.almanac.card.fortune.FortuneCard;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AlmanacCardBuilder {
    private FortuneCard headerCard;
    /**
     * Never reset, not even by buildCards, so C4 codes keep counting across calls and rebuilds:
     * two displayed ads give C401 and C402 on the first call and C403 and C404 on the next.
     */
    private int reportIndex = 0;
    private ArrayList<AlmanacAdCard> c4Cards = new ArrayList<AlmanacAdCard>();
    /**
     * Maps each tracked card view to its report code; an empty code marks a view already reported.
     * A null key is stored when getView returns null, and reportExposure skips it.
     */
    private HashMap<View, String> viewCodes = new HashMap<View, String>();

    public FortuneCard getHeaderCard() {
        return headerCard;
    }

    public void reportExposure() {
        if (c4Cards != null && c4Cards.size() > 0) {
            for (AlmanacAdCard adCard : c4Cards) {
                if (adCard.isAdDisplayed()) {
                    String code = "C4" + String.format("%02d", reportIndex + 1);
                    Reporter.getInstance().reportAction(code);
                    reportIndex++;
                }
            }
        }

        if (viewCodes != null) {
            synchronized (viewCodes) {
                Set<View> views = viewCodes.keySet();
                for (View view : views) {
                    // A view counts as on screen when it is visible, taller than 10 px, and its
                    // top edge lies above the screen height WebTaskManager reports.
                    if (view != null && view.getVisibility() == View.VISIBLE && view.getHeight() > 10) {
                        if (!TextUtils.isEmpty(viewCodes.get(view))) {
                            int[] location = new int[]{0,0};
                            view.getLocationOnScreen(location);

                            if (location[1] < WebTaskManager.getInstance().getScreenHeight()) {
                                Reporter.getInstance().reportAction(viewCodes.get(view));
                                // Blanking the code reports each view at most once per build;
                                // replacing the value of an existing key leaves the map's
                                // structure unchanged, so the keySet loop can go on.
                                viewCodes.put(view, "");
                            }
                        }
                    }
                }
            }
        }
    }

    public void buildCards(LinearLayout container, AlmanacPageInfoResult result, Context context) {
        if (container == null
                || result == null
                || !result.isRequestSuccess()
                || result.response.itemsList == null
                || result.response.itemsList.size() == 0) {
            // Invalid or empty input leaves the container and the previous state untouched.
            return;
        }

        container.removeAllViews();

        // reset status
        c4Cards.clear();
        viewCodes.clear();
        headerCard = null;

        // 10 dp in pixels, applied above tool and header cards; ad cards get no margin.
        int topMargin = ScreenUtil.dpToPx(context, 10.0F);
        int c2Index = 0;

        for (AlmanacPageInfoResult.Response.Items item : result.response.itemsList) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            AlmanacItemView card = null;

            switch (item.type) {
                case 1130: {
                    //基础功能卡片
                    card = new AlmanacToolsCard();
                    card.bind(item, context);
                    params.topMargin = topMargin;
                    // Tool cards are numbered in list order: the first gets C201, the third C203.
                    viewCodes.put(card.getView(), "C2" + String.format("%02d", c2Index + 1));
                    c2Index++;
                    break;
                }
                case 1900: {
                    //万年历头卡片
                    if (headerCard == null) {
                        card = new FortuneCard();
                        headerCard = (FortuneCard) card;
                        card.bind(item, context);
                    }

                    params.topMargin = topMargin;
                    if (card != null) {
                        viewCodes.put(card.getView(), "C103");
                    }
                    break;
                }
                case 600: {
                    //广告卡片C4
                    card = new AlmanacAdCard();
                    card.bind(item, context);
                    // Ad cards are tracked only in c4Cards, not in viewCodes, so reportExposure
                    // reports them whenever they are displayed.
                    c4Cards.add((AlmanacAdCard) card);
                    break;
                }
                default:
                    break;
            }

            if (card != null) {
                View cardView = card.getView();
                if (cardView != null) {
                    container.addView(cardView, params);
                }
            }
        }
    }
}
