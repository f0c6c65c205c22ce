/*
 * Renders the header of the almanac page for one date: lunar month and day, the month size in
 * brackets, a line with the weekday and the tianGan year, month and day texts, the moon phase, the
 * constellation, and a chong line with ages. setModel does all the binding and acts only on
 * TodayCalendarCardData. It reads the inherited dateInfo for the weekday and constellation, and
 * keeps the model's own date in currentDate for the moon page. Clicks on the chong line, the
 * second line and the moon block open detail pages, and the chong page also gets text built by
 * buildExplainText. onAttach must have built the views before setModel or applyTheme use them.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.moon.MoonInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.ConstellationActivity;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.Constellation.Constellation;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.utils.MoonUtil;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

import java.util.regex.Pattern;

public class TodayCalendarCard extends AlmanacBaseCard {
    private TextView monthText;
    private TextView monthSizeText;
    private TextView dayText;
    private TextView secondLineText;
    private TextView constellationText;
    private TextView chongText;
    private TextView moonTypeText;
    private ImageView moonIcon;
    private View moonLayout;

    private DateInfo currentDate;

    ///////////////////////////////////////////////////////////////////////////
    // BaseCard
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        if (rootView == null) {
            initView(parent);
        }
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        super.setModel(model);

        // Models of any other type leave every view unchanged.
        if (model != null && model instanceof TodayCalendarCardData) {
            TodayCalendarCardData cfData = (TodayCalendarCardData) model;
            currentDate = cfData.getDateInfo();

            monthText.setText(cfData.lunarMonth);
            updateMonthInfo(cfData);
            dayText.setText(cfData.lunarDay);

            updateLunarLine(cfData);

            updateMoon(cfData.moonInfo);

            // 添加星座icon
            int month = dateInfo.month;
            int day = dateInfo.day;
            // The sign comes from the inherited dateInfo's month and day, and its icon is drawn 18
            // dp square to the left of the name.
            int signIndex = Constellation.getSignIndex(month, day);
            constellationText.setText(Constellation.getNameRes(signIndex));
            // Each setModel installs a new listener; the activity receives the name currently
            // shown.
            constellationText.setOnClickListener(v ->{
                Analytics.submitEvent(context, 163004);
                Intent intent =new Intent(context, ConstellationActivity.class);
                intent.putExtra("INTENT_KEY_CONSTELLATION",constellationText.getText());
                context.startActivity(intent);
            });

            Drawable left = context.getDrawable(Constellation.getIconRes(signIndex));
            left.setBounds(0,0, ScreenUtil.dpToPxWithSystemDensity(18.0F),ScreenUtil.dpToPxWithSystemDensity(18.0F));
            constellationText.setCompoundDrawables(left,null,null,null);

            // The chong line is parseLunarDay's result followed by buildAgeInfo's bracketed ages.
            String chong = parseLunarDay(cfData.chong);
            String age = buildAgeInfo(cfData);
            chongText.setText(chong + age);
        }
    }


    private void updateMoon(MoonInfo moonInfo) {
        // The whole moon block is hidden when the model has no moon info.
        if (moonInfo != null) {
            moonLayout.setVisibility(View.VISIBLE);
            int iconRes = MoonUtil.getMoonIcon(moonInfo.getMoonTypeIndex());
            moonIcon.setImageResource(iconRes);
            moonTypeText.setText(moonInfo.getMoonType());
        } else {
            moonLayout.setVisibility(View.GONE);
        }
    }

    private void updateLunarLine(TodayCalendarCardData cfData) {
        StringBuffer bf = new StringBuffer();

        String split;
        // Above a font scale of 1.4 the parts are separated by single spaces, otherwise by double
        // spaces.
        if (FontSizeUtil.getFontScale(context) > 1.4) {
            split = " ";
        } else {
            split = "  ";
        }

        // The yearShenXiao value is inserted before the first "年" of the year text, so "AB年" with
        // "X" becomes "AB[X]年". The "Week" config flag, default false, is passed to getWeekText.
        bf.append(hl_biz.getWeekText(ConfigHelper.getInstance(CalendarApp.appContext).getBoolean("Week", false), dateInfo)).append(split)
                .append(cfData.tianGanYear.replaceFirst("年", "[" + cfData.yearShenXiao + "]年")).append(split)
                .append(cfData.tianGanMonth).append(split)
                .append(cfData.tianGanDay);

        secondLineText.setText(bf.toString());
    }

    private void updateMonthInfo(TodayCalendarCardData cfData) {
        String src = cfData.lunarInfo;
        src = src == null ? "" : src;
        // Uses the text between the first "(" and the first ")", so "ab(CD)" shows "[CD]"; if
        // either bracket is missing, the size view is hidden.
        int left = src.indexOf("(");
        int right = src.indexOf(")");
        if (left != -1 && right != -1) {
            monthSizeText.setText("[" + src.substring(left + 1, right) + "]");
            // Only a GONE view is made visible; any other visibility is left as it is.
            if (monthSizeText.getVisibility() == View.GONE) {
                monthSizeText.setVisibility(View.VISIBLE);
            }
        } else {
            monthSizeText.setVisibility(View.GONE);
        }
    }

    /**
     * For age 25 the result looks like "(wxyz/25,85岁)". It is made of extractGanzhi's five
     * characters starting at "(", a slash, the age, the age plus 60 when the age is at most 30,
     * then "岁" and a closing bracket. With no usable "(" in chong, the first part is empty.
     */
    private String buildAgeInfo(TodayCalendarCardData cfData) {
        CalendarInfo info = CalendarInfo.getInstance();
        String year = "";
        if (cfData.tianGanYear != null) {
            year = cfData.tianGanYear;
            if (year.length() > 2) {
                year = year.substring(0, 2);
            }
        }

        String day = "";
        if (cfData.tianGanDay != null) {
            day = cfData.tianGanDay;
            if (day.length() > 2) {
                day = day.substring(0, 2);
            }
        }
        // Year and day are cut to their first two characters, and getCycleDays is read right after
        // setGanZhi on the same instance.
        info.setGanZhi(year, day);

        int age = info.getCycleDays();

        StringBuilder age1 = new StringBuilder();
        age1.append(extractGanzhi(cfData.chong == null ? "" : cfData.chong)).append("/");
        age1.append(age);
        if (age <= 30) {
            age1.append(",").append(age + 60);
        }

        if (age1.length() > 0) {
            age1.append("岁");
        }
        age1.append(")");
        return age1.toString();
    }


    /**
     * Returns animal + "日" + the text before the last "(". Without "(", the whole text is used.
     * A null argument becomes "".
     */
    private String parseLunarDay(String tg) {
        String chong = "";
        if (tg == null) {
            tg = "";
        }

        // Needs at least five characters from the last "(" onward. The character at index 1
        // decides which character is looked up. If it matches a zodiac entry after the sixth, the
        // character right after "(" is used; otherwise the one two places after "(" is used.
        int nIndexStart = tg.lastIndexOf("(");
        if (nIndexStart != -1 && nIndexStart + 4 < tg.length()) {
            int index = zodiacIndex(tg.substring(1, 2));
            String tmpString = tg.substring(nIndexStart + 2, nIndexStart + 3);

            if (index > 5) {
                tmpString = tg.substring(nIndexStart + 1, nIndexStart + 2);
            }

            // earthlyBranches and zodiacAnimals are read as parallel arrays; the matching branch's
            // animal becomes the prefix, and no match leaves the prefix empty.
            for (int i = 0; i < LunarUtil.earthlyBranches.length; i++) {
                if (LunarUtil.earthlyBranches[i].equals(tmpString)) {
                    chong = LunarUtil.zodiacAnimals[i];
                }
            }
        }
        if (!"".equals(chong)) {
            chong = chong + "日";
        }
        chong = chong + (nIndexStart != -1 ? tg.substring(0, nIndexStart) : tg);
        return chong;
    }

    /**
     * Searches the first 12 zodiacAnimals entries in order and returns -1 when none matches.
     */
    private int zodiacIndex(String chong) {
        int index = -1;
        for (int i = 0; i < 12; i++) {
            if (ComDataDef.CoustomData.zodiacAnimals[i].equals(chong)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns five characters starting at the last "(", or an empty string when fewer than five
     * are left from there.
     */
    private String extractGanzhi(String tg) {
        String chong = "";
        int nIndexStart = tg.lastIndexOf("(");
        if (nIndexStart != -1 && nIndexStart + 4 < tg.length()) {
            chong = tg.substring(nIndexStart, nIndexStart + 5);
        }
        return chong;
    }


    private void initView(ViewGroup parent) {
        // Called only while rootView is null, so the views are looked up once.
        rootView = LayoutInflater.from(context).inflate(R.layout.hl_date, parent, false);
        monthText = rootView.findViewById(R.id.hl_day_info_month);
        monthSizeText = rootView.findViewById(R.id.calendar_month_size);
        dayText = rootView.findViewById(R.id.hl_day_info_day);
        secondLineText = rootView.findViewById(R.id.hl_day_second_line_text);
        constellationText = rootView.findViewById(R.id.constellations);
        chongText = rootView.findViewById(R.id.calendar_day_info_chong);
        moonTypeText = rootView.findViewById(R.id.tvMoonInfo);
        moonIcon = rootView.findViewById(R.id.ivMoonInfo);
        moonLayout = rootView.findViewById(R.id.layoutMoonInfo);

        // The chong line opens the explanation page, the second line opens the lunar date
        // explanation, and the moon block opens the moon detail.
        chongText.setOnClickListener((v) -> openHuangLi(v));
        secondLineText.setOnClickListener((v) -> openLunarExplain());
        moonLayout.setOnClickListener((v) -> openMoonPage(v));

    }

    private void openMoonPage(View view) {
        Context context1 = view.getContext();
        // Uses currentDate from the last setModel and the clicked view's own context.
        Intent intent = CUIIntentFactory.createMoonDetailIntent(context1, currentDate);
        context1.startActivity(intent);

        Analytics.submitEvent(context1, 163025);
    }

    private void openLunarExplain() {
        Intent intent = CUIIntentFactory.createSingleExplainIntentWithType(context, dateInfo, "EXPLAIN_TYPE_LUNAR_YMD");
        context.startActivity(intent);
        Analytics.submitEvent(context, 163017);
    }

    /**
     * Reused across clicks; buildExplainText clears it before each fill.
     */
    private StringBuffer explainBuffer;

    /**
     * Any exception while building or launching is logged, and the click then does nothing.
     */
    private void openHuangLi(View view) {
        buildExplainText();
        try {
            HuangLiInfo hliInfo = new HuangLiInfo();
            // Takes the shown chong text with double spaces and newlines made single, then drops
            // its first two characters and removes all spaces.
            String content = normalizeSpaces(chongText.getText().toString());
            content = content.substring(2).replaceAll(" ", "");

            // Index 2 of almanacTerms is the title.
            hliInfo.setTitle(ComDataDef.CoustomData.almanacTerms[3 - 1]);
            hliInfo.setContent(content);
            hliInfo.setHuangliType(4);

            // The extra text is handed over through a static setter before start.
            if (explainBuffer != null) {
                UIHLiExplainAty.setExtraExplain(explainBuffer.toString());
            }
            Analytics.submitEvent(context, 160009, hliInfo.getTitle());
            UIHLiExplainAty.start(context, 3, hliInfo, dateInfo);

        } catch (Exception ex) {
            Log.e("TodayCalendarCard", "openHuangLi failed", ex);
        }
    }

    private void buildExplainText() {
        // Casts the model, so it must be TodayCalendarCardData.
        String chong = ((TodayCalendarCardData) model).chong;
        if (explainBuffer == null) {
            explainBuffer = new StringBuffer();
        }
        if (explainBuffer.length() > 0) {
            explainBuffer.delete(0, explainBuffer.length());
        }

        CalendarInfo info = CalendarInfo.getInstance();
        // Nothing calls setGanZhi here, so the age is whatever the CalendarInfo instance already
        // holds.
        int age = info.getCycleDays();
        // chong needs at least two characters; when it is empty, the leading sentence and the
        // first age are skipped.
        if (!TextUtils.isEmpty(chong)) {
            explainBuffer.append(chong.substring(0, 2))
                    .append("日将冲到所有的").append(chong.substring(1, 2)).append("，")
                    .append("而").append(age);
        }

        if (age <= 30) {
            explainBuffer.append("、").append(age + 60);
        }

        // With normalized year Y and age 25, birthDay is Y - 24; because 25 is at most 30, the
        // text also lists Y - 84, which matches the age plus 60.
        int birthDay = CalendarInfo.normalizeDate(dateInfo).getYear() - age + 1;

        explainBuffer.append("岁").append("（对应").append(birthDay);
        if (age <= 30) {
            explainBuffer.append("、").append(birthDay - 60);
        }
        explainBuffer.append(info.getGanZhi()).append("年）")
                .append("是更厉害的正冲——即”天克地冲“（天干受克，地支受冲）")
                .append("\n\n");
    }


    /**
     * Replaces each double space or newline with one space in a single pass: "a  b\nc" becomes "a
     * b c", but three spaces in a row become two.
     */
    public String normalizeSpaces(String s) {
        Pattern HORIZONTAL_WHITESPACE = Pattern.compile("  |\n");
        return HORIZONTAL_WHITESPACE.matcher(s).replaceAll(" ");
    }


    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);
        secondLineText.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        moonTypeText.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        monthText.setTextColor(Color.parseColor(theme.almanacPage.calendarTable.dayColorWeekend));
        monthSizeText.setTextColor(Color.parseColor(theme.almanacPage.calendarTable.dayColorWeekend));
        dayText.setTextColor(Color.parseColor(theme.almanacPage.calendarTable.dayColorWeekend));

        // The moon background is a drawable looked up by the name given in the theme.
        int id = ResourceUtil.getDrawableId(moonLayout.getContext(), theme.almanacPage.moon.bg);
        moonLayout.setBackgroundResource(id);

    }

}
