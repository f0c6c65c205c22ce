/*
 * Shows the phenology entry (物候) for a date, taken from the intent or defaulting to today.
 * onCreate clears the time of day, binds the views, looks up the Phenology from CalendarInfo and
 * then fills or hides the detail box. applyThemeViews takes colors from the current appearance for
 * the texts and the background. It also gives the source and detail boxes the same gradient fill
 * and 0.5dp stroke.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

public class PhenologyDetailActivity extends UICommonBaseActivity {
    private View sourceLayout;//出处区域
    private TextView sourceTitleText;//出处标题
    private TextView sourceText;//出处内容
    private View detailLayout;//物候详情区域
    private TextView titleText;//物候名称
    private TextView detailText;//物候说明

    public PhenologyDetailActivity() {
        super("APPEARANCE_ALMANC");
    }

    /**
     *
     * @param dateInfo 日期对象
     * @return 返回一个包含日期信息的intent
     */
    public static Intent createIntent(Context context, DateInfo dateInfo) {
        Intent intent = new Intent(context, PhenologyDetailActivity.class);
        // A null date adds no extra, which leaves onCreate to use today.
        if (dateInfo != null) {
            intent.putExtra("KEY_DATE", dateInfo);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateInfo dateInfo = (DateInfo) getIntent().getSerializableExtra("KEY_DATE");
        if (dateInfo == null) {
            dateInfo = CalendarInfo.getToday();
        }
        //时分秒清零
        dateInfo.setHour(0);
        // With the hour also reset, the lookup uses midnight of the date. The DateInfo object
        // itself is changed, whether it came from the intent or from getToday.
        dateInfo.setMinute(0);
        dateInfo.setSecond(0);

        bindViews();
        // 获取物候信息
        Phenology phenology = CalendarInfo.getPhenology(dateInfo);
        // Called after bindViews because it writes to the bound views.
        showPhenology(phenology);
    }

    private void bindViews() {
        sourceLayout = findViewById(R.id.layoutPhenologySource);
        sourceTitleText = (TextView) findViewById(R.id.tvPhenologySourceTitle);
        sourceText = (TextView) findViewById(R.id.tvPhenologySource);

        detailLayout = findViewById(R.id.layoutPhenologyDetail);
        titleText = (TextView) findViewById(R.id.tvPhenologyTitle);
        detailText = (TextView) findViewById(R.id.tvPhenologyDetail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cui_almanac_phenology_detail;
    }

    @Override
    protected void applyThemeViews(Context context) {
        super.applyThemeViews(context);
        // One appearance object supplies every color below.
        SystemAppearance appearance = ThemeSafeUtil.getAppearance(this);

        ThemeUtil.applyTextColor(sourceTitleText, appearance.getTextColor75());
        ThemeUtil.applyTextColor(sourceText, appearance.getTextColor75());

        // The activity's theme background takes the section dividing color, not the box colors.
        ThemeUtil.applyBackgroundColor(getThemeBackground(), appearance.getSectionDividingColor());
        ThemeUtil.applyTextColor(titleText, appearance.getTextColor75());
        ThemeUtil.applyTextColor(detailText, appearance.getTextColor75());

        // 0.5dp is converted to pixels for the screen density and used as the stroke width of both
        // boxes.
        int borderSize = ComfunHelp.dip2px(0.5f);
        ColorElement gradientColor = appearance.getSecondBoxBackgroundColor();
        ColorElement strokeColor = appearance.getSecondBoxBackgroundStrokeColor();
        // Both boxes get the same fill and stroke, so they look alike.
        ThemeUtil.applyGradientColor(sourceLayout, gradientColor);
        ThemeUtil.applyStrokeColor(sourceLayout, strokeColor, borderSize);
        ThemeUtil.applyGradientColor(detailLayout, gradientColor);
        ThemeUtil.applyStrokeColor(detailLayout, strokeColor, borderSize);
    }

    /**
     * 根据物候数据来展示页面
     */
    public void showPhenology(Phenology phenology) {
        // A null phenology hides only the detail box; this method does not change the source box's
        // visibility.
        if (phenology != null) {
            detailLayout.setVisibility(View.VISIBLE);
            titleText.setText(phenology.name);
            detailText.setText(phenology.description);
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }
}
