/*
 * Shows today's fortune for one chosen zodiac sign as a card in the almanac list. onAttach
 * inflates the views and must run before setModel, which points the shared request at the model's
 * fetch URL and loads the sign stored by ZodiacProcessor. loadFortune tries the request's cached
 * result first and falls back to a background request, switching between a loading message, an
 * error message with a retry button, and the filled content. Choosing a sign in the popup,
 * pressing retry, or receiving a ZodiacChangeEvent all reload through loadFortune. applyTheme
 * recolours the views, and some of those colours are later overridden by bindFortuneResult.
 */
package com.ralrazo.model.almanac.fortune.zodiac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.FortuneGridLayout;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ZodiacChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.CardEventBusRegisterHelper;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoRequest;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoRequestParams;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoResult;
import com.peltaren.calendar.widget.HuangliTextView;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生肖运势
 */
public class ZodiacFortuneCard extends AlmanacBaseCard implements View.OnClickListener, ZodiacSelectWindow.ZodiacSelectListener {
    private TextView descText;
    private RatingBar ratingBar;
    private CardView cardView;
    private View contentLayout;

    /**
     * Created on the first setModel and then reused, so later loads and cache lookups go through
     * the same request object; loadFortune assumes setModel has already run.
     */
    private ZodiacBasicFortuneInfoRequest request;

    /**
     * Jump target taken from the last response that bound; it stays null until then, and
     * openFortuneDetail passes it to JumpUrlControl.
     */
    private String action;
    /**
     * Plain text views that applyTheme recolours in bulk; onAttach fills it once.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        // Inflated with a null parent, so nothing is attached yet; the base card is expected to
        // place rootView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.hl_zodiac_fortune, null);
        descText = (TextView) rootView.findViewById(R.id.tv_zodiac_desc);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ComprehensiveRatingBar);

        contentLayout = rootView.findViewById(R.id.zodiac_fortune_content_layout);

        contentLayout.setOnClickListener(this);
        rootView.findViewById(R.id.fortune_retry_btn).setOnClickListener(this);
        cardView = (CardView) rootView.findViewById(cn.jzvd.R.id.cv_container);

        TextView editZodiac = (TextView) rootView.findViewById(R.id.zodiac_edit);
        editZodiac.setOnClickListener(this);

        // Cleared first so that a second onAttach does not add the same kinds of views twice.
        textViews.clear();
        collectTextViews((ViewGroup) rootView);
        // The helper, built with this card, receives the root view's window attach and detach
        // callbacks.
        rootView.getViewTreeObserver().addOnWindowAttachListener(new CardEventBusRegisterHelper(this));
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        super.setModel(model);
        // The cast assumes the model is of type 1910; any other item type throws
        // ClassCastException here.
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910 zodiacModel = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910) model;
        if (request == null) {
            request = new ZodiacBasicFortuneInfoRequest();
        }
        // A null or empty fetchUrl leaves the request's current URL unchanged.
        if (!TextUtils.isEmpty(zodiacModel.fetchUrl)) {
            request.setUrl(zodiacModel.fetchUrl);
        }
        // The stored index defaults to 0 when no sign has been saved.
        final int zodiacIndex = ZodiacProcessor.getTargetIndex();
        loadFortune(zodiacIndex);
    }

    /**
     * Walks the tree depth first and keeps every TextView except the four excluded ids.
     * zodiac_edit and tv_date get the secondary colour in applyTheme instead. Only ViewGroups are
     * descended into.
     */
    protected void collectTextViews(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                if (child.getId() != R.id.fortune_retry_btn
                        && child.getId() != R.id.zodiac_edit // 换生肖
                        && child.getId() != R.id.tv_date // 日期
                        && child.getId() != R.id.tv_comprehensive_score) {
                    textViews.add((TextView) child);
                }
            } else if (child instanceof ViewGroup) {
                collectTextViews(((ViewGroup) child));
            }
        }
    }

    /**
     * Cache first: a cached result is used only if it reports success and also binds without
     * error. Otherwise the loading state is shown and a background request is made. The callbacks
     * bind with the zodiacIndex captured here.
     */
    private void loadFortune(final int zodiacIndex) {
        ZodiacBasicFortuneInfoRequestParams reqParams = new ZodiacBasicFortuneInfoRequestParams();
        // The target sent to the server is the sign's short name, for example index 2 gives "hu".
        reqParams.setTarget(ZodiacProcessor.getZodiacName(zodiacIndex));
        RequestResult result = request.getCacheResult(reqParams);
        // The && chain stops early, so bindFortuneResult runs only on a successful cached result.
        // The empty branch means the card is already filled.
        if (result != null && result.isRequestSuccess() && bindFortuneResult((ZodiacBasicFortuneInfoResult) result, zodiacIndex)) {

        } else {
            showLoading();
            request.requestBackground(reqParams, new ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoOnResponseListener() {
                @Override
                public void onRequestSuccess(ZodiacBasicFortuneInfoResult ret) {
                    // A success response whose fields cannot be bound is treated the same as a
                    // failed request.
                    if (!bindFortuneResult(ret, zodiacIndex)) {
                        showLoadError();
                    }
                }

                @Override
                public void onRequestFail(ZodiacBasicFortuneInfoResult ret) {
                    showLoadError();
                }
            });
        }
    }

    /**
     * The error layout doubles as the loading indicator: it shows the loading text with retry
     * hidden. INVISIBLE keeps the content's space so the card does not change height.
     */
    private void showLoading() {
        ratingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        TextView errorTips = (TextView) rootView.findViewById(R.id.fortune_load_error_tips);
        errorTips.setText(R.string.fortune_request_loading);
        rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.zodiac_fortune_error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Same layout as loading, but with the failure text and a visible retry button that calls
     * loadFortune again.
     */
    private void showLoadError() {
        TextView errorTips = (TextView) rootView.findViewById(R.id.fortune_load_error_tips);
        errorTips.setText(R.string.fortune_request_fail);
        rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zodiac_fortune_error_layout).setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Returns false if any step throws, for example a NullPointerException from a missing nested
     * field. The caller then shows the error state. The error layout is hidden before the fields
     * are read, so callers must restore it on false.
     */
    protected boolean bindFortuneResult(ZodiacBasicFortuneInfoResult ret, final int zodiacIndex) {
        try {
            // action is saved first, so openFortuneDetail can use it even if a later step in this
            // bind fails.
            action = ret.response.result.act;
            rootView.findViewById(R.id.zodiac_fortune_error_layout).setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            this.ratingBar.setRating(ret.response.result.basic.wholeStar);
            ((ImageView) rootView.findViewById(R.id.iv_zodiac)).setImageResource(ZodiacProcessor.getZodiacIcon(zodiacIndex));

            Context context = getView().getContext();
            // The heading combines the sign's label with the matching year label from LunarUtil at
            // the same index.
            descText.setText(String.format(Locale.getDefault(), "%s (%s年生人) 今日运势",
                    ZodiacProcessor.getZodiacLabel(context, zodiacIndex), LunarUtil.zodiacYearLabels[zodiacIndex]));
            // The date shown is today's device calendar date, not a value from the response.
            DateInfo currentDate = CalendarInfo.getToday();
            String dataStr = String.format(Locale.getDefault(), "%d年%d月%d日", currentDate.year, currentDate.month, currentDate.day);
            ((TextView) rootView.findViewById(R.id.tv_date)).setText(dataStr);
            // Converts a 0–5 star rating to a 0–100 score with integer arithmetic, for example 4
            // stars gives 4*100/5 = 80 and 3 stars gives 60.
            int score = ret.response.result.basic.wholeStar * 100 / 5;
            ((TextView) rootView.findViewById(R.id.tv_comprehensive_score)).setText(String.format(Locale.getDefault(), "%d分", score));

            HuangliTextView luckColorTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_color);
            HuangliTextView luckNumberTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_number);
            HuangliTextView luckDirectionTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction);
            HuangliTextView luckLoveTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love);
            HuangliTextView luckWealthTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth);
            HuangliTextView luckCareertView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career);
            luckColorTextView.setContent(ret.response.result.lucky.color.name);
            luckNumberTextView.setContent(ret.response.result.lucky.numbers);
            luckDirectionTextView.setContent(ret.response.result.lucky.direction);
            // Love, wealth and career show a level text derived from their star counts, not the
            // raw numbers.
            luckLoveTextView.setContent(TodayFortuneCardProcessor.getLuckLevelText(ret.response.result.basic.loveStar));
            luckWealthTextView.setContent(TodayFortuneCardProcessor.getLuckLevelText(ret.response.result.basic.moneyStar));
            luckCareertView.setContent(TodayFortuneCardProcessor.getLuckLevelText(ret.response.result.basic.jobStar));

            // These score colours are kept when the theme changes, because applyTheme sets content
            // colours only on colour, number and direction.
            luckLoveTextView.setContentTextColor(TodayFortuneCardProcessor.getScoreColor(context, ret.response.result.basic.loveStar));
            luckWealthTextView.setContentTextColor(TodayFortuneCardProcessor.getScoreColor(context, ret.response.result.basic.moneyStar));
            luckCareertView.setContentTextColor(TodayFortuneCardProcessor.getScoreColor(context, ret.response.result.basic.jobStar));
        } catch (Exception e) {
            Log.e("xxx", "", e);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zodiac_fortune_content_layout:
                openFortuneDetail();
                break;
            case R.id.zodiac_edit:
                // The popup reports the choice back through onSelectZodia on this card.
                ZodiacSelectWindow.show(getPopupRoot(), this);
                Analytics.submitEvent(v.getContext(), 163024);
                break;
            case R.id.fortune_retry_btn:
                // Retry reloads whichever sign is currently stored, not the index of the failed
                // attempt.
                loadFortune(ZodiacProcessor.getTargetIndex());
                break;
        }
    }

    /**
     * Does nothing when JumpUrlControl returns no intent for action, for example before any result
     * has bound.
     */
    public void openFortuneDetail() {
        Intent intent = JumpUrlControl.getJumpIntent(context, action);
        if (intent != null) {
            // Two events are reported before startActivity and one after it.
            Reporter.getInstance().reportAction("C107");
            Analytics.submitEvent(context, 160006);
            context.startActivity(intent);
            Analytics.submitEvent(context, 163023);
        }
    }

    @Override
    public void onSelectZodia(int zodiacIndex) {
        ZodiacProcessor.setTargetIndex(zodiacIndex);
        loadFortune(zodiacIndex);
    }

    /**
     * Uses the Activity's content view as the popup parent when the card's context is an Activity,
     * and falls back to the card's own view otherwise, which may be null.
     */
    private View getPopupRoot() {
        if (getView() != null && getView().getContext() instanceof Activity) {
            return ((Activity) getView().getContext()).findViewById(android.R.id.content);
        } else {
            return getView();
        }
    }

    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);
        // Color.parseColor throws IllegalArgumentException on a malformed theme string, and
        // nothing here catches it.
        int normalFontColor = Color.parseColor(theme.almanacPage.normalTextColor);
        int normalFontColor2 = Color.parseColor(theme.almanacPage.normalTextColor2);
        for (TextView tv : textViews) {
            tv.setTextColor(normalFontColor);
        }
        ((TextView) rootView.findViewById(R.id.zodiac_edit)).setTextColor(normalFontColor2);

        cardView.setCardBackgroundColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));
        descText.setTextColor(normalFontColor2);
        ((TextView) rootView.findViewById(R.id.tv_date)).setTextColor(normalFontColor2);

        HuangliTextView luckColorTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_color);
        HuangliTextView luckNumberTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_number);
        HuangliTextView luckDirectionTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction);
        HuangliTextView luckLoveTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love);
        HuangliTextView luckWealthTextView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth);
        HuangliTextView luckCareertView = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career);

        luckColorTextView.setTitleTextColor(normalFontColor2);
        luckNumberTextView.setTitleTextColor(normalFontColor2);
        luckDirectionTextView.setTitleTextColor(normalFontColor2);
        luckLoveTextView.setTitleTextColor(normalFontColor2);
        luckWealthTextView.setTitleTextColor(normalFontColor2);
        luckCareertView.setTitleTextColor(normalFontColor2);

        // Only these three contents take the theme colour; love, wealth and career keep their
        // score colours from bindFortuneResult.
        luckColorTextView.setContentTextColor(normalFontColor);
        luckNumberTextView.setContentTextColor(normalFontColor);
        luckDirectionTextView.setContentTextColor(normalFontColor);

        FortuneGridLayout fortuneGridLayout = (FortuneGridLayout) rootView.findViewById(R.id.fgl_fortune);
        int fortuneBgColor = Color.parseColor(theme.almanacPage.fortuneCard.gridBgColor);
        // Grid lines take the card background colour, while the grid fill uses gridBgColor.
        fortuneGridLayout.setLineColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));
        // A GradientDrawable background is tinted in place, keeping its shape. Any other
        // background is replaced by a flat colour.
        if (fortuneGridLayout.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) fortuneGridLayout.getBackground()).setColor(fortuneBgColor);
        } else {
            fortuneGridLayout.setBackgroundColor(fortuneBgColor);
        }
    }

    /**
     * Delivered on the main thread because loadFortune touches views. The web controller posts
     * this event after it has already stored the index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ZodiacChangeEvent event) {
        loadFortune(event.getZodiacIndex());
    }
}
