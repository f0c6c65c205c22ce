/*
 * Displays a "history today" card. The model supplies the date and a content string that becomes
 * the data source's URL, and the controller renders into views bound at attach time. Fetching
 * waits for the first onVisible, which hides the view, calls dataSource.load and gets the answer
 * back through updateResult. The card reappears only when the result has at least one item. The
 * loaded flag limits loading to once per attach cycle, and release clears it so the next onVisible
 * fetches again.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.almanac.HistoryTodayFullListActivity;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayController;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayControllerDelegate;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayDataSource;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.nd.calendar.util.CalendarInfo;

public class HistoryTodayCard extends AlmanacBaseCard implements HistoryTodayControllerDelegate {
    /**
     * Set by onVisible before loading and cleared by release.
     */
    private boolean loaded = false;
    private DateInfo date;
    /**
     * Last result that had items, or null; setModel passes it to the controller so a rebind keeps
     * the loaded list.
     */
    private HistoryTodayResult result;
    private HistoryTodayDataSource dataSource = new HistoryTodayDataSource();
    private HistoryTodayController controller = new HistoryTodayController();

    public HistoryTodayCard() {
        // The card registers itself as the controller's delegate, so onTagClick and onMoreClick
        // are its own methods.
        controller.setDelegate(this);
    }

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        // Inflates and binds the controller only on the first attach.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.almanac_card_history_today, parent, false);
            controller.bind(getView());
        }
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        super.setModel(model);

        if (model instanceof BaseCalendarCardData) {
            BaseCalendarCardData baseData = (BaseCalendarCardData) model;
            // Only a BaseCalendarCardData model changes date; for any other model the previous
            // date stays, and today is used only when no date was ever set.
            date = baseData.getDateInfo();

            // Padding left, top, right and bottom come from the model's year, day, month and
            // current-day values, in that order.
            getView().setPadding(baseData.getYear(),baseData.getDay(),baseData.getMonth(),baseData.getCurrentDay());
            // The divider is hidden when the model reports isVisible as true.
            getView().findViewById(R.id.vLine).setVisibility(baseData.isVisible() ? View.GONE : View.VISIBLE);

        }
        if (date == null) {
            date = CalendarInfo.getToday();
        }
        String content = extractText(model);
        // The content text, or an empty string when it is absent or the model is of another type,
        // becomes the data source URL.
        dataSource.setUrl(content);

        // Renders with the cached result, which stays null until updateResult has accepted one.
        controller.update(date, result);
    }

    private String extractText(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        String text = null;
        if (model != null && model instanceof HistoryTodayCardData) {
            HistoryTodayCardData card = (HistoryTodayCardData) model;
            text = card.getContent();
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        return text;
    }

    @Override
    public void onVisible() {
        // Runs once until release resets loaded; the view stays hidden until updateResult accepts
        // a result.
        if (!loaded) {
            loaded = true;
            hideView();

            loadData();
        }
    }

    private void loadData() {
        // With no date yet, nothing is fetched, and loaded still stays true.
        if (date != null) {
            dataSource.load(date, this::updateResult);
        }
    }

    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);
        controller.applyTheme(theme);
    }

    @Override
    public void release() {
        loaded = false;
        super.release();
    }

    public void updateResult(HistoryTodayResult result) {
        // Accepts only a result whose response, result and items are all non-null with at least
        // one item; anything else hides the card and drops the cached result.
        if (result != null && result.response != null &&
                result.response.result != null && result.response.result.items != null && !result.response.result.items.isEmpty()) {
            this.result = result;
            controller.update(date, result);
            showView();
        } else {
            hideView();
            this.result = null;
        }
    }

    private void hideView() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    private void showView() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onTagClick(String tag) {
        // JumpUrlControl resolves the tag to an intent; when it gives null nothing opens, but the
        // event is still submitted.
        Intent intent = JumpUrlControl.getJumpIntent(context, tag);
        if (intent != null) {
            context.startActivity(intent);
        }

        Analytics.submitEvent(context, 163044);
    }


    @Override
    public void onMoreClick() {
        // Only HistoryTodayCardData models open the full list, which gets the model's date and
        // content.
        if (model != null && model instanceof HistoryTodayCardData) {
            HistoryTodayCardData data = (HistoryTodayCardData) model;

            BaseCalendarCardData cardData = (BaseCalendarCardData) model;
            DateInfo info = cardData.getDateInfo();
            HistoryTodayFullListActivity.start(context, info, data.getContent());
            Analytics.submitEvent(context, 163045);
        }
    }

}
