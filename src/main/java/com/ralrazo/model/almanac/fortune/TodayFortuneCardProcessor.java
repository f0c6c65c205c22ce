/*
 * Drives the almanac card that shows today's fortune for the current user's stored profile.
 * onAttach inflates the layout, wires the click listeners and collects the text views that
 * applyTheme recolours. setModel creates the request, applies the server's fetch URL and calls
 * refreshView. refreshView either shows the fill-in-your-profile prompt or calls loadFortune,
 * which binds a cached success or requests in the background. bindResult fills the views and
 * stores jumpUrl, which openFortuneUrl opens. A PersonInfoChangeEvent on the event bus triggers
 * another refresh. onAttach must run before any other method, and setModel must run before
 * loading, because fortuneRequest is created there.
 */
package com.ralrazo.model.almanac.fortune;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.FortuneGridLayout;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.PersonInfoChangeEvent;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.CardEventBusRegisterHelper;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;
import com.ralrazo.utils.ResourceUtil;
import com.peltaren.calendar.widget.HuangliTextView;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayFortuneCardProcessor extends AlmanacBaseCard {

        /**
         * Created once in setModel and kept across later models, so its cache and URL carry over
         * between calls.
         */
        private TodayFortuneRequest fortuneRequest;
        private CardView cardContainer;
        private View fortuneContentLayout;
        private View unloadLayout;
        private RatingBar ratingBar;
        private TextView descriptionView;
        private TextView nameView;
        /**
         * Filled by collectTextViews and recoloured as a group in applyTheme.
         */
        private ArrayList<TextView> textViews = new ArrayList<>();
        /**
         * The "act" value from the last result that was bound. It stays empty until a result is
         * bound.
         */
        private String jumpUrl;

        @Override
        public void onAttach(Context context, ViewGroup root) {
            super.onAttach(context, root);
            // The layout is inflated without a parent, so the card is not attached to root here.
            rootView = LayoutInflater.from(context).inflate(R.layout.hl_fortune, null);

            ratingBar = (RatingBar) rootView.findViewById(R.id.ComprehensiveRatingBar);
            fortuneContentLayout = rootView.findViewById(R.id.calendar_today_fortune_content_layout);
            fortuneContentLayout.setOnClickListener(cardClickListener);
            unloadLayout = rootView.findViewById(R.id.calendar_today_fortune_unload_layout);
            unloadLayout.setOnClickListener(unloadClickListener);
            descriptionView = (TextView) rootView.findViewById(R.id.calendar_fortune_description);

            rootView.findViewById(R.id.fortune_retry_btn).setOnClickListener(retryClickListener);

            cardContainer = (CardView) rootView.findViewById(cn.jzvd.R.id.cv_container);

            nameView = (TextView) rootView.findViewById(R.id.calendar_edit);
            nameView.setOnClickListener(editClickListener);

            // Cleared first so that a second onAttach does not keep views from an earlier
            // inflation.
            textViews.clear();
            collectTextViews((ViewGroup) rootView);
            adjustTextSize();
            // Event bus registration follows window attach and detach through the helper, which
            // onMessageEvent needs in order to receive events.
            rootView.getViewTreeObserver().addOnWindowAttachListener(new CardEventBusRegisterHelper(this));
        }

        /**
         * Converts the screen width from pixels to dp. For example, 720 px at density 2.0 gives
         * 360 dp and so 16sp text. Below 320 dp the text is 14sp. At 380 dp and above the layout's
         * own sizes are kept. Any exception, such as a missing view, is only printed.
         */
        private void adjustTextSize() {
            try {
                float density = context.getResources().getDisplayMetrics().density;
                int widthDp = (int) (ScreenUtil.getScreenWidth(context) * 1.0f / density);
                if (widthDp < 320) {
                    ((TextView) rootView.findViewById(R.id.fortune_general)).setTextSize(14.0f);
                    ((TextView) rootView.findViewById(R.id.tv_comprehensive_score)).setTextSize(14.0f);
                } else if (widthDp < 380) {
                    ((TextView) rootView.findViewById(R.id.fortune_general)).setTextSize(16.0f);
                    ((TextView) rootView.findViewById(R.id.tv_comprehensive_score)).setTextSize(16.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems items) {
            super.setModel(items);
            // The cast assumes the model is the 1900 item type. Any other type throws
            // ClassCastException.
            AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900 fortuneType = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900) items;
            if (fortuneRequest == null) {
                fortuneRequest = new TodayFortuneRequest();
            }
            // An empty fetchUrl keeps whatever URL the request already has.
            if (!TextUtils.isEmpty(fortuneType.fetchUrl)) {
                fortuneRequest.setUrl(fortuneType.fetchUrl);
            }
            // Every new model reloads the card.
            refreshView();
        }

        /**
         * Sends users without a profile to the personal info screen first.
         */
        public void handleCardClick() {
            long uid = LoginSdk.getCurrentUid();
            FortuneModule fortuneModule = CalendarContext.getInstance(context).getFortuneModule();
            PeopleInfo info = fortuneModule.getPeopleInfo(uid);
            if (info == null) {
                openPersonalInfo();
            } else {
                openFortuneUrl();
            }
        }

        /**
         * Unlike handleCardClick, this opens the fortune URL without checking for a profile.
         */
        protected View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFortuneUrl();
            }
        };
        public void openFortuneUrl() {
            // With no bound result yet, this tries the cached result, which also rebinds the
            // card's views.
            if(TextUtils.isEmpty(jumpUrl)){
                restoreCachedAct();
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                Intent intent = JumpUrlControl.getJumpIntent(context, jumpUrl);
                // If no intent can be built for the URL, nothing starts and no analytics are sent.
                if (intent != null) {
                    Reporter.getInstance().reportAction("C107");
                    Analytics.submitEvent(context, 160006);
                    context.startActivity(intent);
                }
            }
        }

        protected View.OnClickListener unloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uid = LoginSdk.getCurrentUid();
                FortuneModule fortuneModule = CalendarContext.getInstance(context).getFortuneModule();
                PeopleInfo info = fortuneModule.getPeopleInfo(uid);
                // The visible unload layout shows the profile prompt, so a tap on it always leads
                // to profile entry.
                if (info == null || unloadLayout.getVisibility() == View.VISIBLE) {
                    Analytics.submitEvent(context, 160006,
                            context.getString(R.string.calendar_personal_info));
                    Analytics.submitEvent(context, 162105,
                            context.getString(R.string.calendar_personal_info));
                    openPersonalInfo();
                } else {
                    Analytics.submitEvent(context, 160006,
                            context.getString(R.string.calendar_click_to_fortune));
                    openFortuneUrl();
                }
            }
        };

    public void openPersonalInfo(){
            Intent intent = new Intent(context, UIPersonalInfoAty.class);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        protected View.OnClickListener retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
            }
        };

        protected View.OnClickListener editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(context, 160106);
                Intent intent = new Intent(context, UIPersonalInfoAty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };

        /**
         * Walks the view tree depth-first. The retry button, the name, the score, the date and the
         * description are left out, so the applyTheme loop does not give them normalTextColor. The
         * name, date and description get normalTextColor2 on their own instead.
         */
        protected void collectTextViews(ViewGroup viewGroup) {
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = viewGroup.getChildAt(index);
                if (child instanceof TextView) {
                    if (child.getId() != R.id.fortune_retry_btn
                            && child.getId() != R.id.calendar_edit
                            && child.getId() != R.id.tv_comprehensive_score
                            && child.getId() != R.id.tv_date
                            && child.getId() != R.id.calendar_fortune_description) {
                        textViews.add((TextView) child);
                    }
                } else if (child instanceof ViewGroup) {
                    collectTextViews((ViewGroup) child);
                }
            }
        }

    /**
     * Requires onAttach to have run. Loading also needs fortuneRequest, which is created in
     * setModel.
     */
    public void refreshView() {
            long uid = LoginSdk.getCurrentUid();
            FortuneModule fortuneModule = CalendarContext.getInstance(context).getFortuneModule();
            PeopleInfo info = fortuneModule.getPeopleInfo(uid);
            if (info == null) {
                nameView.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                fortuneContentLayout.setVisibility(View.GONE);
                unloadLayout.setVisibility(View.VISIBLE);
                // With no profile the whole card container is hidden, and the date line shows a
                // hint instead of a date.
                cardContainer.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.tv_date)).setText(R.string.fortune_hint);
                return;
            }

            DateInfo dateInfo = CalendarInfo.getToday();
            cardContainer.setVisibility(View.VISIBLE);
            // Month and day are not zero-padded here, unlike the request's "day" parameter.
            String dateStr = String.format(Locale.getDefault(), "%d年%d月%d日", dateInfo.year, dateInfo.month, dateInfo.day);
            ((TextView) rootView.findViewById(R.id.tv_date)).setText(dateStr);
            nameView.setVisibility(View.VISIBLE);
            String name = info.sPersonName;
            // Assumes sPersonName is non-null. Each '-' is removed for display; TodayFortuneParams
            // treats the text before the first '-' as the surname part.
            nameView.setText(name.replace("-", ""));
            loadFortune(info);
        }

        /**
         * INVISIBLE keeps the content's space in the layout so the card does not change height
         * while it loads. The error layout shows the loading text with the retry button hidden.
         */
        private void showLoading() {
            ratingBar.setVisibility(View.VISIBLE);
            fortuneContentLayout.setVisibility(View.INVISIBLE);
            unloadLayout.setVisibility(View.INVISIBLE);
            ((TextView) rootView.findViewById(R.id.fortune_load_error_tips)).setText(R.string.fortune_request_loading);
            rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.calendar_today_fortune_error_layout).setVisibility(View.VISIBLE);
        }

        /**
         * The retry button becomes visible, and its listener calls refreshView again.
         */
        private void showError() {
            descriptionView.setText("");
            ((TextView) rootView.findViewById(R.id.fortune_load_error_tips)).setText(R.string.fortune_request_fail);
            rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.calendar_today_fortune_error_layout).setVisibility(View.VISIBLE);
            fortuneContentLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Returns false on any exception, such as a null nested field. Views set before the
         * failure keep their new values. jumpUrl is assigned first, so it is stored even when a
         * later field is missing.
         */
        protected boolean bindResult(TodayFortuneResult result) {
            try {
                jumpUrl = result.response.result.act;
                rootView.findViewById(R.id.calendar_today_fortune_error_layout).setVisibility(View.GONE);
                fortuneContentLayout.setVisibility(View.VISIBLE);

                ratingBar.setRating(result.response.result.basic.wholeStar);
                if (TextUtils.isEmpty(result.response.result.basic.describe)) {
                    descriptionView.setText("");
                } else {
                    descriptionView.setText(result.response.result.basic.describe);
                }
                // Integer arithmetic: 4 stars gives 400 / 5 = 80, and 3 stars gives 60.
                int score = (result.response.result.basic.wholeStar * 100 / 5);
                ((TextView) rootView.findViewById(R.id.tv_comprehensive_score)).setText(String.format(Locale.getDefault(), "%d分", score));

                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_color)).setContent(result.response.result.lucky.color.name);
                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_number)).setContent(result.response.result.lucky.numbers);
                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction)).setContent(result.response.result.lucky.direction);

                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love)).setContent(getLuckLevelText(result.response.result.basic.loveStar));
                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth)).setContent(getLuckLevelText(result.response.result.basic.moneyStar));
                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career)).setContent(getLuckLevelText(result.response.result.basic.jobStar));

                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love)).setContentTextColor(getScoreColor(context, result.response.result.basic.loveStar));
                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth)).setContentTextColor(getScoreColor(context, result.response.result.basic.moneyStar));
                ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career)).setContentTextColor(getScoreColor(context, result.response.result.basic.jobStar));
                return true;
            } catch (Exception e) {
                Log.e("xxx", "", e);
                return false;
            }
        }

        /**
         * The loading state appears first. A cached success is bound and ends the call with no
         * network request. Otherwise the loading state stays until the background callback binds a
         * result or shows the error layout.
         */
        protected void loadFortune(PeopleInfo info) {
            TodayFortuneParams params = TodayFortuneProcessor.createTodayParams(info);
            showLoading();

            RequestResult cacheResult = fortuneRequest.getCacheResult(params);
            if (cacheResult != null && cacheResult.isRequestSuccess()) {
                if (bindResult((TodayFortuneResult) cacheResult)) {
                    return;
                }
                // A cached result that fails to bind shows the error layout, then still falls
                // through to the network request.
                showError();
            }

            fortuneRequest.requestBackground(params, new TodayFortuneRequest.TodayFortuneOnResponseListener() {
                @Override
                public void onRequestSuccess(TodayFortuneResult result) {
                    // A "successful" callback without a response body is treated as a failure. A
                    // result that fails to bind shows the error layout.
                    if (result == null || result.response == null || result.response.result == null) {
                        onRequestFail(null);
                        return;
                    }
                    if (!bindResult(result)) {
                        showError();
                    }
                }

                @Override
                public void onRequestFail(TodayFortuneResult result) {
                    showError();
                }
            });
        }

    /**
     * Besides restoring jumpUrl, this rebinds the card's views from the cache as a side effect. It
     * does nothing when there is no profile or no successful cached result.
     */
    private void restoreCachedAct(){
        long uid = LoginSdk.getCurrentUid();
        FortuneModule fortuneModule = CalendarContext.getInstance(context).getFortuneModule();
        PeopleInfo info = fortuneModule.getPeopleInfo(uid);
        if(info != null) {
            TodayFortuneParams params = TodayFortuneProcessor.createTodayParams(info);
            RequestResult cacheResult = fortuneRequest.getCacheResult(params);
            if (cacheResult != null && cacheResult.isRequestSuccess()) {
                bindResult((TodayFortuneResult) cacheResult);
                jumpUrl = ((TodayFortuneResult) cacheResult).response.result.act;
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed theme colour. The love,
     * wealth and career content colours are not set here, because bindResult colours them by
     * score.
     */
    @Override
        public void applyTheme(ThemeConfig theme) {
            super.applyTheme(theme);

            int normalTextColor = Color.parseColor(theme.almanacPage.normalTextColor);
            int normalTextColor2 = Color.parseColor(theme.almanacPage.normalTextColor2);

            for (TextView tv : textViews) {
                tv.setTextColor(normalTextColor);
            }
            ((TextView) rootView.findViewById(R.id.calendar_edit)).setTextColor(normalTextColor2);
            ((TextView) rootView.findViewById(R.id.tv_date)).setTextColor(normalTextColor2);

            cardContainer.setCardBackgroundColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));

            descriptionView.setTextColor(normalTextColor2);

            HuangliTextView color = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_color);
            HuangliTextView number = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_number);
            HuangliTextView direction = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction);
            HuangliTextView love = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love);
            HuangliTextView wealth = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth);
            HuangliTextView career = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career);

            color.setTitleTextColor(normalTextColor2);
            number.setTitleTextColor(normalTextColor2);
            direction.setTitleTextColor(normalTextColor2);
            love.setTitleTextColor(normalTextColor2);
            wealth.setTitleTextColor(normalTextColor2);
            career.setTitleTextColor(normalTextColor2);

            color.setContentTextColor(normalTextColor);
            number.setContentTextColor(normalTextColor);
            direction.setContentTextColor(normalTextColor);

            FortuneGridLayout fgl = (FortuneGridLayout) rootView.findViewById(R.id.fgl_fortune);
            int gridColor = Color.parseColor(theme.almanacPage.fortuneCard.gridBgColor);
            // The grid's line colour is the card background colour.
            fgl.setLineColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));
            // Setting the colour on a GradientDrawable keeps its shape, such as rounded corners.
            // Any other background is replaced with a plain colour.
            if (fgl.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) fgl.getBackground()).setColor(gridColor);
            } else {
                fgl.setBackgroundColor(gridColor);
            }
            ((ImageView) rootView.findViewById(R.id.iv_empty)).setImageResource(ResourceUtil.getDrawableId(context, theme.almanacPage.fortuneCard.emptyPic));
        }

        /**
         * Only 5, 4 and 3 have their own text. Every other value, including 0 or values above 5,
         * falls to the default.
         */
        public static String getLuckLevelText(int luckLevel) {
            switch (luckLevel) {
                case 5:
                    return "大吉";
                case 4:
                    return "小吉";
                case 3:
                    return "平稳";
                case 1:
                case 2:
                default:
                    return "低迷";
            }
        }

        /**
         * The threshold is 3: exactly 3 gives the normal colour, 4 or more the good colour, and
         * anything below 3, including 0, the bad colour.
         */
        public static int getScoreColor(Context context, int score) {
            if (score == 3) {
                return ContextCompat.getColor(context, R.color.fortune_normal);
            } else if (score > 3) {
                return ContextCompat.getColor(context, R.color.fortune_good);
            } else {
                return ContextCompat.getColor(context, R.color.fortune_bad);
            }
        }

        /**
         * Delivered on the main thread because it touches views. It is ignored once the card has
         * been released.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(PersonInfoChangeEvent event) {
            if (!isReleased()) {
                refreshView();
            }
        }
}
