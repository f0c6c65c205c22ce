/*
 * Shows a horizontal strip of cards built from a weather entity. bind collects an air-quality
 * card, a warning card and the guide items, orders them by the entity's guide order or a built-in
 * default, trims them in the light version and hands the list to a new adapter. addAdCard later
 * appends an ad card to that same list and refreshes the adapter, so it needs an earlier bind that
 * set an adapter. An item tap either goes to the ad's listener or opens the card's URL and submits
 * an analytics event chosen by the card type.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.LivingCardInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.CircleRecyclerView.CircleRecyclerView;
import com.ralrazo.UI.customview.CircleRecyclerView.CircleViewMode;
import com.ralrazo.UI.customview.CircleRecyclerView.LivingAdapter;
import com.ralrazo.UI.customview.CircleRecyclerView.RecyclerItemClickListener;
import com.ralrazo.UI.weather.bean.NewWeatherEntity;
import com.ralrazo.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LivingCardView {
   private View rootView;
    private Context context;
    private ViewGroup container;
    private CircleRecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private List<LivingCardInfo> cards;
    /**
     * These are card ids in display order, used when the entity supplies no guide order; a card
     * whose id is not in the order is never shown.
     */
    private String[] defaultGuideOrder = new String[]{"warning", "pm", "cy", "zwx", "uv", "yd", "hz", "gm", "clxx", "xc"};

    public LivingCardView(Context ctx, ViewGroup parent) {
        context = ctx;
        container = parent;
        inflateView();
        setupRecycler();
        setupItemClicks();
    }

    private void setupItemClicks() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(View view, int pos) {
                // Type 9 marks the ad card built in addAdCard, and its tap goes to the listener
                // passed there instead of opening its URL.
                if (cards.get(pos).type == 9) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                } else if (!TextUtils.isEmpty(cards.get(pos).act_url)) {
                    Intent intent = JumpUrlControl.getJumpIntent(recyclerView.getContext(), cards.get(pos).act_url);
                    recyclerView.getContext().startActivity(intent);

                    // The event depends on the type: type 1 sends the card title with it, type 2
                    // is the air-quality card from buildCards, and any other type, including the
                    // warning card (type 3), gets a generic event.
                    if (cards.get(pos).type == 1) {
                        Analytics.submitEvent(context, 140018, cards.get(pos).title);
                    } else if (cards.get(pos).type == 2) {
                        Analytics.submitEvent(context, 140020);
                    } else {
                        Analytics.submitEvent(context, 140006);
                    }
                }
            }
        });
    }

    private void inflateView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.new_index_living_layout, container, false);
    }

    private void setupRecycler() {
        recyclerView = (CircleRecyclerView) rootView.findViewById(R.id.circleRecyclerView);
        // Orientation 0 is horizontal; items are centered and the list does not loop.
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), 0, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNeedCenterForce(true);
        recyclerView.setNeedLoop(false);
        if (!AppConfig.isLightVer()) {
            CircleViewMode viewMode = new CircleViewMode();
            recyclerView.setViewMode(viewMode);
        }
    }

    public void addAdCard(AdItem ad, View.OnClickListener clickL) {
        // Removing first keeps at most one ad card in the list when this is called repeatedly.
        removeAdCard();
        clickListener = clickL;
        LivingCardInfo adCard = new LivingCardInfo();
        adCard.act_url = ad.act;
        adCard.icon = ad.logo;
        adCard.bgImg = null;
        adCard.title = "";
        adCard.text = "";
        adCard.id = "ad";
        adCard.type = 9;
        adCard.textDetail = "";
        cards.add(adCard);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    // The ad card is always appended last, so removing it means dropping the last item.
    private void removeAdCard() {
        for (LivingCardInfo card : cards) {
            // Every card must have a non-null id, because equals is called on it here and in
            // trimCardsForLightVer.
            if (card.id.equals("ad")) {
                cards.remove(cards.size() - 1);
                return;
            }
        }
    }

    private void trimCardsForLightVer() {
        if (AppConfig.isLightVer()) {
            // At most two cards remain, or three when a warning card is present. For example, five
            // sorted cards that include a warning are cut to the first three.
            int maxCount = 2;
            for (LivingCardInfo card : cards) {
                if (card.id.equals("warning")) {
                    maxCount = 3;
                } else if (card.id.equals("temp")) {
                    // The temperature card's text moves to textDetail, and a fixed label takes its
                    // place.
                    card.textDetail = card.text;
                    card.text = "体感";
                }
            }

            while (cards.size() > maxCount) {
                cards.remove(cards.size() - 1);
            }
        }
    }

    public void bind(NewWeatherEntity data) {
        List<LivingCardInfo> newCards = buildCards(data);
        // newCards is null only when data is null.
        if (newCards == null || newCards.size() == 0) {
            // The view stays hidden until a later bind has cards to show.
            rootView.setVisibility(View.GONE);
            return;
        }

        List<String> order = getGuideOrder(data);
        // Cards whose id is not in the order are dropped here, so the ordered list can end up
        // empty.
        cards = sortCards(newCards, order);
        trimCardsForLightVer();

        // If sorting or trimming left no cards, the adapter and the visibility stay as an earlier
        // bind set them.
        if (cards != null && cards.size() != 0) {
            LivingAdapter adapter = new LivingAdapter(cards, recyclerView.getContext());
            recyclerView.setAdapter(adapter);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private List<String> getGuideOrder(NewWeatherEntity data) {
        return (data.guideSort == null || data.guideSort.size() == 0) ? Arrays.asList(defaultGuideOrder) : data.guideSort;
    }

    private List<LivingCardInfo> buildCards(NewWeatherEntity data) {
        if (data == null) return null;

        List<LivingCardInfo> result = new ArrayList<>();
        if (data.weather.pm != null) {
            LivingCardInfo card = new LivingCardInfo();
            card.act_url = data.weather.pm.act;
            card.icon = data.weather.pm.icon.logo;
            card.bgImg = data.weather.pm.icon.bgImg;
            card.title = rootView.getContext().getString(R.string.air);

            // pm.text must hold at least two space-separated parts: for "a b", text becomes "b"
            // and textDetail becomes "a".
            String[] textParts = data.weather.pm.text.split(" ");
            card.text = textParts[1];
            card.id = "pm";
            card.type = 2;
            card.textDetail = textParts[0];
            result.add(card);
        }

        if (data.weather.warning != null) {
            LivingCardInfo card = new LivingCardInfo();
            card.title = rootView.getContext().getString(R.string.warning_txt);
            card.type = 3;
            card.id = "warning";
            card.act_url = data.weather.warning.act;
            card.warning = data.weather.warning;
            result.add(card);
        }

        // Guide items are added as given, and each one needs an id that appears in the order to
        // survive sorting.
        if (data.guide != null && data.guide.items != null && data.guide.items.size() != 0) {
            result.addAll(data.guide.items);
        }

        return result;
    }

    private List<LivingCardInfo> sortCards(List<LivingCardInfo> cardList, List<String> sortOrder) {
        if (sortOrder != null) {
            List<LivingCardInfo> sorted;
            if (cards == null) {
                sorted = new ArrayList<>();
            } else {
                // When a list already exists, it is cleared and refilled instead of being replaced
                // by a new list.
                sorted = cards;
                sorted.clear();
            }

            // The result follows sortOrder and takes only the first card for each id. With the
            // order [pm, warning] and the cards [warning, pm, pm], the result is [pm, warning].
            for (String id : sortOrder) {
                for (LivingCardInfo card : cardList) {
                    if (id.equals(card.id)) {
                        sorted.add(card);
                        break;
                    }
                }
            }
            return sorted;
        }
        return null;
    }

    public View getView() {
        return rootView;
    }
}
