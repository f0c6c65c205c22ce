/*
 * Shows today's zodiac fortune for the saved sign inside an almanac card: a rating, score,
 * summary, lucky color and number, and levels for health, love, money and work. setModel points
 * the reused request at the card's fetch URL and calls loadFortune. loadFortune binds a successful
 * cached result at once; only otherwise does it show a loading state and fetch in the background,
 * ending in either a bound view or an error with a retry button. Picking a sign in the popup saves
 * and reloads it, and a ConstellationChangeEvent reloads the sign it carries on the main thread.
 */
package com.ralrazo.model.almanac.fortune.constellation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.FortuneGridLayout;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ConstellationChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.Constellation.Constellation;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.CardEventBusRegisterHelper;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.ConstellationFortuneInfoRequest.ConstellationFortuneInfoRequest;
import com.ralrazo.request.ConstellationFortuneInfoRequest.ConstellationFortuneInfoRequestParams;
import com.ralrazo.request.ConstellationFortuneInfoRequest.ConstellationFortuneInfoResult;
import com.ralrazo.request.RequestResult;
import com.peltaren.calendar.widget.HuangliTextView;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConstellationFortuneCard extends AlmanacBaseCard implements View.OnClickListener, ZodiacSelectWindow.ZodiacSelectListener {

    private TextView tvFortuneDesc;
    private RatingBar ratingBar;
    private LinearLayout contentLayout;
    /**
     * Text views found by collectDescViews that take the theme's normal text color; filled in
     * onAttach.
     */
    private ArrayList<TextView> descViews = new ArrayList<>();
    private CardView cardView;
    /**
     * Jump target from the last bound result, used when the content area is tapped. It stays null
     * until a result binds.
     */
    private String action;
    private ConstellationFortuneInfoRequest request;
    private TextView tvCalendarFortuneDesc;

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        rootView = LayoutInflater.from(context).inflate(R.layout.hl_constellation_fortune, null);
        tvFortuneDesc = (TextView) rootView.findViewById(R.id.tv_fortune_desc);
        tvCalendarFortuneDesc = (TextView) rootView.findViewById(R.id.calendar_fortune_description);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ComprehensiveRatingBar);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.fortune_content_layout);
        // The whole content area is the tap target that opens the detail page.
        contentLayout.setOnClickListener(this);
        rootView.findViewById(R.id.fortune_retry_btn).setOnClickListener(this);
        cardView = (CardView) rootView.findViewById(R.id.cv_container);

        TextView tvEdit = (TextView) rootView.findViewById(R.id.fortune_edit);
        tvEdit.setOnClickListener(this);

        // Cleared first so that a second attach does not collect the same views twice.
        descViews.clear();

        ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction)).setTitle("健康运");

        collectDescViews((ViewGroup) rootView);

        // Hands the card to CardEventBusRegisterHelper on window attach. onMessageEvent receives
        // events only while the card is registered with the bus.
        rootView.getViewTreeObserver().addOnWindowAttachListener(new CardEventBusRegisterHelper(this));
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems item) {
        super.setModel(item);
        // The item must be the 1920 subtype, or this cast throws.
        final AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920 fortuneCard = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920) item;

        // One request object is reused across models. Its URL is replaced only when the item
        // supplies a non-empty one; otherwise the earlier URL stays.
        if (request == null) {
            request = new ConstellationFortuneInfoRequest();
        }
        if (!TextUtils.isEmpty(fortuneCard.fetchUrl)) {
            request.setUrl(fortuneCard.fetchUrl);
        }
        // Loads whichever sign is saved, not a sign carried by the item.
        loadFortune(ConstellationProcessor.getSelectedConstellation());
    }

    private void loadFortune(final int selectIndex) {
        ConstellationFortuneInfoRequestParams params = new ConstellationFortuneInfoRequestParams();
        params.setTarget(ConstellationProcessor.getTargetName(selectIndex));

        RequestResult result = request.getCacheResult(params);
        // The network path runs when there is no cached result, when the cached result failed, or
        // when binding it threw. A good cache hit skips the loading state entirely.
        if (result == null || !result.isRequestSuccess() || !bindFortuneResult((ConstellationFortuneInfoResult) result, selectIndex)) {

            showLoading();
            request.requestBackground(params, new ConstellationFortuneInfoRequest.ConstellationFortuneInfoOnResponseListener() {
                @Override
                public void onRequestSuccess(ConstellationFortuneInfoResult result) {
                    // A successful response can still fail to bind, for example with a non-numeric
                    // score, and that also ends in the error view.
                    if (!bindFortuneResult(result, selectIndex)) {
                        showLoadError();
                    }
                }

                @Override
                public void onRequestFail(ConstellationFortuneInfoResult result) {
                    showLoadError();
                }
            });
        }

    }

    private boolean bindFortuneResult(ConstellationFortuneInfoResult fortune, int selectIndex) {
        try {
            action = fortune.response.result.act;
            rootView.findViewById(R.id.fortune_error_layout).setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // The score is out of 100 and the bar out of 5 stars, so 80 gives 4.0 and 75 gives
            // 3.75. A non-numeric or null score throws, which makes the method return false.
            ratingBar.setRating(Integer.parseInt(fortune.response.result.all) * 5.0f / 100);
            if (!TextUtils.isEmpty(fortune.response.result.summary)) {
                tvCalendarFortuneDesc.setText(fortune.response.result.summary);
                tvCalendarFortuneDesc.setVisibility(View.VISIBLE);
            } else {
                tvCalendarFortuneDesc.setVisibility(View.GONE);
            }

            ((ImageView) rootView.findViewById(R.id.iv_fortune_icon)).setImageResource(ConstellationProcessor.getIconRes(selectIndex));
            // The title is the sign's display name followed by a fixed suffix. The date line below
            // always shows today, not a date taken from the result.
            String descText = String.format("(%s) 今日运势", CalendarApp.appContext.getText(Constellation.getNameRes(selectIndex)));

            ((TextView) rootView.findViewById(R.id.tv_fortune_desc)).setText(descText);
            DateInfo date = CalendarInfo.getToday();

            String dateText = String.format(Locale.getDefault(), "%d年%d月%d日", date.year, date.month, date.day);
            ((TextView) rootView.findViewById(R.id.tv_date)).setText(dateText);
            ((TextView) rootView.findViewById(R.id.tv_comprehensive_score)).setText(String.format(Locale.getDefault(), "%s分", fortune.response.result.all));


            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_color)).setContent(fortune.response.result.color);
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_number)).setContent(fortune.response.result.number);
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction)).setContent(ConstellationProcessor.getLevelText(fortune.response.result.health));
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love)).setContent(ConstellationProcessor.getLevelText(fortune.response.result.love));
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth)).setContent(ConstellationProcessor.getLevelText(fortune.response.result.money));
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career)).setContent(ConstellationProcessor.getLevelText(fortune.response.result.work));

            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction)).setContentTextColor(ConstellationProcessor.getLevelColor(fortune.response.result.health));
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love)).setContentTextColor(ConstellationProcessor.getLevelColor(fortune.response.result.love));
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth)).setContentTextColor(ConstellationProcessor.getLevelColor(fortune.response.result.money));
            ((HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career)).setContentTextColor(ConstellationProcessor.getLevelColor(fortune.response.result.work));
            return true;
        } catch (Exception e) {
            // Any failure while binding, such as a missing response field, is logged and reported
            // as false so the caller shows the load error.
            Log.e("xxx", "", e);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fortune_edit: {
                Analytics.submitEvent(context, 163042);
                // The popup reports the chosen position back through onSelectZodia.
                ZodiacSelectWindow.showConstellation(getPopupRoot(), this);
            }
            break;
            case R.id.fortune_retry_btn:
                // Retry reloads the currently saved sign.
                loadFortune(ConstellationProcessor.getSelectedConstellation());
                break;
            case R.id.fortune_content_layout:
                // Uses the action from the last bound result, which is null before any result has
                // bound.
                openDetailPage();
                Analytics.submitEvent(context, 163041);
                break;
        }
    }

    /**
     * Walks the view tree depth first and keeps every TextView except the retry, edit, date, score
     * and summary views, which applyTheme colors separately.
     */
    protected void collectDescViews(ViewGroup layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                if (child.getId() != R.id.fortune_retry_btn
                        && child.getId() != R.id.fortune_edit
                        && child.getId() != R.id.tv_date
                        && child.getId() != R.id.tv_comprehensive_score
                        && child.getId() != R.id.calendar_fortune_description) {
                    descViews.add((TextView) child);
                }
            } else if (child instanceof ViewGroup) {
                collectDescViews((ViewGroup) child);
            }
        }
    }

    public void openDetailPage() {
        Intent intent = JumpUrlControl.getJumpIntent(context, action);
        // Nothing starts when no intent can be built for the action.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);

        // Color.parseColor throws IllegalArgumentException on a malformed string, so every theme
        // color used here must be a valid color string.
        int textColor = Color.parseColor(theme.almanacPage.normalTextColor);
        int textColor3 = Color.parseColor(theme.almanacPage.normalTextColor2);

        for (TextView textView : descViews) {
            textView.setTextColor(textColor);
        }
        TextView tvEdit = (TextView) rootView.findViewById(R.id.fortune_edit);
        tvEdit.setTextColor(textColor3);

        cardView.setCardBackgroundColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));

        // tv_fortune_desc was also collected into descViews. Because this call runs after the
        // loop, the secondary color wins for the title.
        tvFortuneDesc.setTextColor(textColor3);
        ((TextView) rootView.findViewById(R.id.tv_date)).setTextColor(textColor3);
        tvCalendarFortuneDesc.setTextColor(textColor3);
        HuangliTextView htvFortuneLuckColor = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_color);
        HuangliTextView htvFortuneLuckNumber = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_number);
        HuangliTextView htvFortuneLuckDirection = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_direction);
        HuangliTextView htvFortuneLuckLove = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_love);
        HuangliTextView htvFortuneLuckWealth = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_wealth);
        HuangliTextView htvFortuneLuckCareer = (HuangliTextView) rootView.findViewById(R.id.htv_fortune_luck_career);
        htvFortuneLuckColor.setTitleTextColor(textColor3);
        htvFortuneLuckNumber.setTitleTextColor(textColor3);
        htvFortuneLuckDirection.setTitleTextColor(textColor3);
        htvFortuneLuckLove.setTitleTextColor(textColor3);
        htvFortuneLuckWealth.setTitleTextColor(textColor3);
        htvFortuneLuckCareer.setTitleTextColor(textColor3);
        // Only the color and number contents get the normal color here. The four level contents
        // keep the colors set from their levels when the result was bound.
        htvFortuneLuckColor.setContentTextColor(textColor);
        htvFortuneLuckNumber.setContentTextColor(textColor);

        FortuneGridLayout grid = (FortuneGridLayout) rootView.findViewById(R.id.fgl_fortune);
        int gridBgColor = Color.parseColor(theme.almanacPage.fortuneCard.gridBgColor);
        // Grid lines take the card background color.
        grid.setLineColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));
        Drawable gridDrawable = grid.getBackground();
        // Setting the color on a GradientDrawable keeps its shape, such as rounded corners,
        // instead of replacing the whole background.
        if (gridDrawable instanceof GradientDrawable) {
            ((GradientDrawable) gridDrawable).setColor(gridBgColor);
        } else {
            grid.setBackgroundColor(gridBgColor);
        }

    }

    private void showLoading() {
        // The rating bar stays visible while the content is hidden. The error layout shows the
        // loading text, with no retry button.
        ratingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.fortune_load_error_tips)).setText(R.string.fortune_request_loading);
        rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.fortune_error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Same layout as the loading state, but with the failure text and the retry button shown.
     */
    private void showLoadError() {
        ((TextView) rootView.findViewById(R.id.fortune_load_error_tips)).setText(R.string.fortune_request_fail);
        rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.fortune_error_layout).setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    private View getPopupRoot(){
        // Anchors the popup on the activity's content view when the card's context is an Activity;
        // otherwise it uses the card's own view.
        if(getView() != null && getView().getContext() instanceof Activity){
            return ((Activity) getView().getContext()).findViewById(android.R.id.content);
        }
        return getView();
    }

    @Override
    public void onSelectZodia(int position) {
        // Saved before loading so that retry and later setModel calls use the new sign.
        ConstellationProcessor.saveSelectedConstellation(position);
        loadFortune(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConstellationChangeEvent event) {
        loadFortune(event.getConstellationIndex());
    }
}
