/*
 * Applies the almanac title-bar theme to the given views: text colors, back icon, divider line and
 * card background. Each method returns this for chaining. Color strings other than the card color
 * are parsed on every call.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.utils.ResourceUtil;

public class CalendarTitleThemeProcess {

    private ThemeConfig.AlmanacPage.Title title;
    private Context context;

    private int cardColor;

    public CalendarTitleThemeProcess(Context context, ThemeConfig themeConfig) {
        this.context = context.getApplicationContext();
        this.title = themeConfig.almanacPage.title;

        // The card color is parsed once here, so a malformed cardBgColor throws at construction,
        // not in applyCardBg.
        cardColor= Color.parseColor(themeConfig.almanacPage.cardBgColor);
    }

    public CalendarTitleThemeProcess applyRightTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(title.titleRight));
        return this;
    }

    public CalendarTitleThemeProcess applyTabTextColor(TextView textView) {
        // Always sets the selected-tab color, whatever the tab's state.
        textView.setTextColor(Color.parseColor(title.tabTextColorSelected));
        return this;
    }

    public CalendarTitleThemeProcess applyCardBg(View view){
        view.setBackgroundColor(cardColor);
        return this;
    }

    public CalendarTitleThemeProcess applyBackDrawable(TextView textView){
        // Puts the drawable on the left side; the zeros leave the top, right and bottom empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableId(context, title.backDrawableId), 0, 0, 0);
        return this;
    }

    public CalendarTitleThemeProcess applyLineColor(View view){
        view.setBackgroundColor(Color.parseColor(title.lineColor));
        return this;
    }
}
