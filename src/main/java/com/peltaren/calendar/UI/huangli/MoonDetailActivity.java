/*
 * Shows the moon phase for one date, taken from the intent or defaulting to today. onCreate
 * resolves the date, then initViews binds the views and fills the date rows and the character
 * hint. After that, CalendarInfo's MoonInfo goes to showMoonInfo for the image and texts.
 * initViews reads dateInfo, so the date must be set before it runs, and showMoonInfo needs the
 * views that initViews binds.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.moon.MoonInfo;
import com.ralrazo.utils.MoonUtil;
import com.ralrazo.utils.ViewUtil;
import com.jalveDex.base.UICommonBaseActivity;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

public class MoonDetailActivity extends UICommonBaseActivity {

    //展示的数据

    private TextView dateText;//公历日期
    private TextView lunarDateText;//农历
    private ImageView moonImage;//图片
    private View moonBackground;//背景
    private TextView moonNameText;//月相名称
    private TextView moonDescText;//月相叙述
    private TextView characterHintText;//特征描述提示语
    private TextView characterText;//特征描述正文

    private DateInfo dateInfo;

    /**
     * A null date adds no extra, and onCreate then falls back to today.
     */
    public static Intent createIntent(Context context, DateInfo dateInfo) {
        Intent intent = new Intent(context, MoonDetailActivity.class);
        if (dateInfo != null) {
            intent.putExtra("KEY_DATE", dateInfo);
        }
        return intent;
    }
    public MoonDetailActivity(){
        // Appearance key handed to the base activity for theming.
        super("APPEARANCE_ALMANC");//主题
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cui_almanac_moon_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in createIntent.
        dateInfo = (DateInfo) getIntent().getSerializableExtra("KEY_DATE");
        if (dateInfo == null) {
            dateInfo = CalendarInfo.getToday();
        }

        initViews();
        showMoonInfo(CalendarInfo.getMoonInfo(dateInfo));
    }

    private void initViews() {

        dateText = (TextView) findViewById(R.id.tvDate);
        lunarDateText = (TextView) findViewById(R.id.tvDateLunar);
        lunarDateText = (TextView) findViewById(R.id.tvDateLunar);
        moonImage = (ImageView) findViewById(R.id.ivMoon);
        moonBackground = findViewById(R.id.layoutBgMoon);
        moonNameText = (TextView) findViewById(R.id.tvMoonName);
        moonDescText = (TextView) findViewById(R.id.tvMoonDesc);
        characterHintText = (TextView) findViewById(R.id.tvCharacterHint);
        characterText = (TextView) findViewById(R.id.tvCharacter);
        //启动背景动画
        ViewUtil.startAnimation(moonBackground.getBackground());

        // 设置时间、农历部分
        String dateStr = dateInfo.getDateTime("%d年%d月%d日");
        // Numbers are not zero-padded, so month 3 prints as 3 rather than 03.
        dateText.setText(dateStr);
        String nongliStr = LunarUtil.getLunarDateString(dateInfo);
        lunarDateText.setText(nongliStr);

        // 设置性格分析提示
        String hint = String.format("诞生在%s日者的性格分析", LunarUtil.getDayPart(nongliStr));
        // LunarUtil.getDayPart extracts the day part from the lunar date string, and the template
        // inserts it.
        characterHintText.setText(hint);
        // Lets a long character analysis scroll inside its own TextView.
        characterText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 用于设置月相的图片和文字说明
     */
    public void showMoonInfo(MoonInfo info) {
        // A null MoonInfo leaves the image and texts as the layout defines them.
        if (info != null) {
            // The phase index selects the icon resource.
            moonImage.setImageResource(MoonUtil.getMoonIcon(info.getMoonTypeIndex()));
            moonNameText.setText(info.getMoonType());
            moonDescText.setText(info.getMoonTypeDescription());
            characterText.setText(info.getCharacterAnalysis());
        }
    }

}
