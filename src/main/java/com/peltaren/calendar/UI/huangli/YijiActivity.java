/*
 * Shows, for one almanac activity named by the title extra, the days in a date range that suit it
 * (yi) or should be avoided (ji), under a header that explains the term. onCreate binds the views
 * and reads the date, mode and title from the intent. It then builds a YijiPresenterImpl and calls
 * init, and the presenter pushes each result set into showYijiInfo. The weekend toggle, the yi/ji
 * checkbox and the two date pickers each change one presenter setting, which runs a fresh query
 * and leads to another showYijiInfo call. An optional ad sits in the list footer.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.huangli.view.toggleButton.ToggleButton;
import com.peltaren.calendar.UI.theme.YijiActivityTheme;
import com.peltaren.calendar.base.AbstractActivity;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.listener.DatePickerListener;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.Vector;

public class YijiActivity extends AbstractActivity<YijiContract.Presenter> implements View.OnClickListener, YijiContract.View {
    /**
     * Kept between picker openings: each showDatePicker call hands the current window to the
     * router and stores whatever window the router returns.
     */
    private PopupWindow popupWindow = null;
    View headerView;
    View emptyView;
    TextView explainText;
    TextView originText;
    TextView customText;
    LinearLayout customLayout;
    TextView daysText;
    LinearLayout headLayout;
    ListView listView;
    TextView beginText;
    TextView endText;
    ToggleButton toggleButton;
    LinearLayout bottomLayout;
    TextView titleText;
    FrameLayout listRoot;

    /**
     * True lists suitable days and false lists days to avoid. It is set from the intent, mirrored
     * by the checkbox, and sent to the presenter whenever it changes.
     */
    private boolean isYi = true;
    private CheckBox luckyCheckBox;

    private DateInfo date;
    private String title;
    private YijiAdapter adapter;
    /**
     * 0 while headerView is a list header, 1 while it is a child of listRoot. bindViews adds the
     * header to the list, which matches the starting value 0.
     */
    private int headerState = 0;

    private HuangliBottomAd bottomAd = new HuangliBottomAd();
    private View adView;

    public YijiActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cui_activity_yiji;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every view field. It must run first, because initListeners and the first
        // showYijiInfo call both use these fields.
        bindViews();
        getTitleView().setTitleVisible(false);
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra may be absent. A missing date stays null and the presenter's initDates
            // then falls back to today; a missing mode defaults to yi.
            date = (DateInfo) intent.getSerializableExtra("INTENT_KEY_DATE");
            isYi = intent.getBooleanExtra("INTENT_KEY_IS_YI", true);
            title = intent.getStringExtra("INTENT_KEY_TITLE");
        }

        // init computes the start and end of the range and starts the first query, whose results
        // come back through showYijiInfo.
        YijiPresenterImpl presenter = new YijiPresenterImpl(this, date, title, isYi);
        presenter.init();

        initListeners();
        // The ad callback can run more than once. The ad view is created only the first time and
        // added as a footer only while the list has none, so repeated calls don't stack footers. A
        // negative answer removes it.
        bottomAd.loadAd(this, (isNeedShow, ad) -> {
            if (isNeedShow) {
                if (adView == null)
                    adView = ad.createAdView(this, (ViewGroup) null);
                if (listView.getFooterViewsCount() == 0)
                    listView.addFooterView(adView);
                ad.bindAdView(this, adView);
            } else {
                listView.removeFooterView(adView);
            }
        });
    }

    private void initListeners() {
        toggleButton.setOnToggleChanged((on) -> {
            CUIProxy.submitEvent(this, 10004);
            getPresenter().setWeekendOnly(on);
        });

        // Registers the view that ListView shows in place of the rows when its adapter has no
        // items.
        listView.setEmptyView(emptyView);
        // The box is checked before its listener is attached, so this initial state sends no event
        // and starts no query.
        luckyCheckBox.setChecked(isYi);
        luckyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            CUIProxy.submitEvent(this, 10001);
            // Only a real change of mode updates isYi and makes the presenter query again.
            if (isYi != isChecked) {
                isYi = isChecked;
                getPresenter().setYi(isYi);
            }
        });
        titleText.setText((title));


    }

    @Override
    public void showYijiInfo(HuangLiExplainInfo explainInfo, Vector<DateInfo> dateInfos, Vector<YjcInfo> yjcInfos) {
        // When explainInfo is null, the header texts keep whatever they showed before.
        if (explainInfo != null) {
            String strCustom = explainInfo.getDetailDescribe();
            String strCustomFlag = getString(R.string.cui_custom);
            // The custom description is hidden when it is empty or is exactly the flag string.
            // Otherwise a leading copy of the flag is cut off and only the rest is shown.
            if (TextUtils.isEmpty(strCustom) || strCustomFlag.equals(strCustom)) {
                customLayout.setVisibility(View.GONE);
            } else {
                if (strCustom.startsWith(strCustomFlag)) {
                    // The text starts with the flag here, so indexOf gives 0 and curPos becomes
                    // the flag's length. For a 3-character flag, the substring starts at index 3.
                    int curPos = strCustom.indexOf(strCustomFlag);
                    curPos = curPos + strCustomFlag.length();
                    strCustom = strCustom.substring(curPos, strCustom.length());
                }
                customText.setText(strCustom);
            }
            explainText.setText(explainInfo.getDescribe() != null ? explainInfo.getDescribe().trim() : "");
            originText.setText(explainInfo.getOrigName() != null ? explainInfo.getOrigName().trim() : "");
            // Hides the origin line when it would repeat the description word for word; the
            // comparison uses the untrimmed strings.
            if (explainInfo.getDescribe() != null && explainInfo.getDescribe().equals(explainInfo.getOrigName()))
                originText.setVisibility(View.GONE);
        }

        // A new adapter is built for each result set, so the list always reads the vectors from
        // the latest query.
        adapter = new YijiAdapter(this, dateInfos, yjcInfos, getPresenter());
        listView.setAdapter(adapter);
        // No rows gives state 1, which moves the header out of the list into listRoot; any rows
        // move it back.
        updateHeaderPosition(0 == yjcInfos.size() ? 1 : 0);
        String customText;
        // The prefix word comes from the yi or ji string resource, and the title follows it.
        if (isYi) {
            customText = getString(R.string.cui_calendar_huangli_yi) + title;
            isYi = true;
        } else {
            customText = getString(R.string.cui_calendar_huangli_ji) + title;
            isYi = false;
        }
        // The day count is found in the formatted text by searching for its digits. With 12 dates,
        // dayCount is "12", countStart is the first index of "12", and countEnd is two past it.
        // Only those characters get the bold, 23dp and theme-colored spans.
        String text = getString(R.string.cui_days, customText, dateInfos.size());
        final String dayCount = String.valueOf(dateInfos.size());
        int countStart = text.indexOf(dayCount);
        int countEnd = countStart + dayCount.length();

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                countStart, countEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(23, true),
                countStart, countEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(numTextColor.getValue()),
                countStart, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        daysText.setText(spannableString);

        // Start and end of the presenter's current range, formatted as four-digit year, month and
        // day joined by dashes.
        String[] dateText = getPresenter().getDateTexts();
        beginText.setText(dateText[0]);
        endText.setText(dateText[1]);
    }

    /**
     * 显示日期选择器
     *
     */
    private void showDatePicker(View v, final Boolean isStartDate, DateInfo date) {
        // 创建日期选择器对象
        popupWindow = CUIProxy.getRouter().showDatePicker(popupWindow, this, v, date, new DatePickerListener() {
            @Override
            public void onDatePicked(DateInfo currentData) {
                // Reads the range at the moment of the pick, so a bound already changed with the
                // other picker is checked against.
                DateInfo[] dates = getPresenter().getDates();
                // Years outside 1900 to 2049 are rejected before any range check. For example, a
                // picked year 2050 shows the unsupported-date toast and leaves the range as it
                // was.
                if (null != currentData && (currentData.getYear() > 2049 || currentData.getYear() < 1900)) {
                    Toast.makeText(YijiActivity.this, "对不起，不支持该日期查询！", Toast.LENGTH_SHORT).show();
                } else {
                    //相等的时候放行
                    if (isStartDate) {
                        // compareByDay returning 1 means the picked start falls after the current
                        // end; picking the same day as the end is accepted.
                        if (currentData.compareByDay(dates[1]) == 1 && null != dates && null != dates[1]) {
                            Toast.makeText(YijiActivity.this, "开始时间大于结束时间，请求重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // -1 means the picked end falls before the current start; the same day is
                        // accepted.
                        if (null != dates && null != dates[0] && currentData.compareByDay(dates[0]) == -1) {
                            Toast.makeText(YijiActivity.this, "结束时间小于开始时间，请求重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Stores the accepted bound in the presenter, which then queries again and
                    // calls showYijiInfo.
                    getPresenter().setDate(currentData, isStartDate);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both date areas share this listener and are told apart by view id. Each opens the picker
        // on the tapped date text, preset to the bound being edited.
        if (i == R.id.begin_root) {
            CUIProxy.submitEvent(this, 10003);
            showDatePicker(beginText, true, getPresenter().getDates()[0]);

        } else if (i == R.id.end_root) {
            CUIProxy.submitEvent(this, 10003);
            showDatePicker(endText, false, getPresenter().getDates()[1]);

        }
    }

    private void bindViews() {
        emptyView = findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.list);
        luckyCheckBox = (CheckBox) findViewById(R.id.lucky_checkbox);
        listRoot = (FrameLayout) findViewById(R.id.list_root);

        // The header is inflated without a parent and added as a list header, matching headerState
        // 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.cui_view_header_yiji, null);
        listView.addHeaderView(headerView);
        explainText = headerView.findViewById(R.id.explain);
        originText = headerView.findViewById(R.id.orgin);
        customText = headerView.findViewById(R.id.custom);
        customLayout = headerView.findViewById(R.id.custom_layout);
        daysText = headerView.findViewById(R.id.days);
        headLayout = headerView.findViewById(R.id.head);
        beginText = headerView.findViewById(R.id.begin);
        endText = headerView.findViewById(R.id.end);
        toggleButton = headerView.findViewById(R.id.toggle);
        bottomLayout = headerView.findViewById(R.id.bottom);
        titleText = headerView.findViewById(R.id.tv_yiji_title);
        headerView.findViewById(R.id.begin_root).setOnClickListener(this);
        headerView.findViewById(R.id.end_root).setOnClickListener(this);

        // Screens whose width is below 1080 get size-13 text in the two date fields and their two
        // labels.
        if (UiKit.getScreenWidth(this) < 1080) {
            //左右时间小字号
            endText.setTextSize(13);
            beginText.setTextSize(13);

            TextView leftText = (TextView) headerView.findViewById(R.id.third_title_1);
            TextView rightText = (TextView) headerView.findViewById(R.id.third_title_2);
            leftText.setTextSize(13);
            rightText.setTextSize(13);
        }
    }

    // State 0 keeps the header inside the list; otherwise it sits in the root layout so it stays visible when the list is empty.
    private void updateHeaderPosition(int newState) {
        // Does nothing when the state is unchanged, so calling it with the same state again leaves
        // the header where it is.
        if (headerState != newState) {
            // The header is detached from its current parent first: a View can have only one
            // parent, and adding it elsewhere while still attached would throw.
            if (headerState == 0) {
                listView.removeHeaderView(headerView);
            } else {
                listRoot.removeView(headerView);
            }
            headerState = newState;
            if (headerState == 0) {
                listView.addHeaderView(headerView);
            } else {
                listRoot.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * These stay null unless the theme item supplies them; applyThemeViews then leaves the
     * ToggleButton's own colors alone.
     */
    private ColorElement toggleOffColor;
    private ColorElement toggleSpotColor;


    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);

        // Without a YIJI_ACTIVITY theme item, only the count color is set, to the orange resource,
        // and the tab selector and toggle colors stay null.
        YijiActivityTheme appearance = (YijiActivityTheme) CUIProxy.getTheme().getThemeItem("YIJI_ACTIVITY");
        if (null == appearance) {
            numTextColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_orange));
        } else {
            titleTabSelector = ResourceUtil.resElement(context, appearance.getTitleTabSelectorDrawableId());
            // Falls back to the same orange when the theme gives no count color.
            numTextColor = ResourceUtil.colorElementOrDefault(appearance.getNumTextColor(), ContextCompat.getColor(this, R.color.cui_orange));

            toggleOffColor = ResourceUtil.colorElement(appearance.getToggleOffColor());
            toggleSpotColor = ResourceUtil.colorElement(appearance.getToggleSpotColor());
        }
    }

    /**
     * Color of the day-count span built in showYijiInfo.
     */
    private ColorElement numTextColor;

    /**
     * checkbox选择器
     */
    private ResElement titleTabSelector;

    @Override
    protected void applyThemeViews(Context context) {
        super.applyThemeViews(context);
        SystemAppearance systemAppearance = ThemeSafeUtil.getAppearance(this);
        // Applies the checkbox background from titleTabSelector, which is still null when no theme
        // item was found.
        ThemeUtil.applyBackgroundRes(luckyCheckBox, titleTabSelector);
        ThemeUtil.applyGradientColor(headerView, systemAppearance.getSecondBoxBackgroundColor());
        ThemeUtil.applyGradientColor(emptyView, systemAppearance.getActivityBackgroundColor());
        ThemeUtil.applyBackgroundColor(findViewById(R.id.dividing_2), systemAppearance.getSectionDividingColor());
        // The list divider and its 5dp height are set only when the theme defines a section
        // dividing color.
        if (null != systemAppearance.getSectionDividingColor()) {
            listView.setDivider(new ColorDrawable(systemAppearance.getSectionDividingColor().getValue()));
            listView.setDividerHeight(UiKit.dpToPx(this, 5));
        }

        // level1 goes to the titles, level2 to the values and explanation texts, and level3 to the
        // small section labels.
        ColorElement level1Color = systemAppearance.getTextColor100();
        ColorElement level2Color = systemAppearance.getTextColor75();
        ColorElement level3Color = systemAppearance.getTextColor56();

        ThemeUtil.applyTextColor(titleText, level1Color);
        ThemeUtil.applyTextColor(headerView.findViewById(R.id.first_title2), level1Color);
        ThemeUtil.applyTextColor(headerView.findViewById(R.id.tv_toggleTitle), level2Color);
        ThemeUtil.applyTextColor(headerView.findViewById(R.id.sec_title4), level2Color);
        ThemeUtil.applyTextColor(daysText, level2Color);
        ThemeUtil.applyTextColor(beginText, level2Color);
        ThemeUtil.applyTextColor(endText, level2Color);
        ThemeUtil.applyTextColor(explainText, level2Color);
        ThemeUtil.applyTextColor(originText, level2Color);
        ThemeUtil.applyTextColor(customText, level2Color);

        ThemeUtil.applyTextColor(headerView.findViewById(R.id.sec_title1), level3Color);
        ThemeUtil.applyTextColor(headerView.findViewById(R.id.sec_title2), level3Color);
        ThemeUtil.applyTextColor(headerView.findViewById(R.id.sec_title3), level3Color);
        ThemeUtil.applyTextColor(headerView.findViewById(R.id.third_title_1), level3Color);
        ThemeUtil.applyTextColor(headerView.findViewById(R.id.third_title_2), level3Color);

        // Each toggle color is applied only when the theme supplied it.
        if (toggleOffColor != null)
            toggleButton.setOffColor(toggleOffColor.getValue());

        if (toggleSpotColor != null)
            toggleButton.setSpotColor(toggleSpotColor.getValue());
    }
}
