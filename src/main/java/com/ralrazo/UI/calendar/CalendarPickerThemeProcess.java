/*
 * Applies the almanac date-picker theme values to picker views. Colors come from strings parsed
 * with Color.parseColor, which throws on a malformed value. Drawable names are resolved to
 * resource ids through ResourceUtil. Each apply method returns this, so calls can be chained in
 * any order on the views the caller holds.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.utils.ResourceUtil;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

public class CalendarPickerThemeProcess {

    private Context context;
    private ThemeConfig.AlmanacPage.DatePicker datePicker;

    public CalendarPickerThemeProcess(Context context, ThemeConfig themeConfig) {
        // Stores the application context instead of the one passed in; only applyTitleBg reads
        // this field.
        this.context = context.getApplicationContext();
        this.datePicker = themeConfig.almanacPage.datePicker;
    }

    public CalendarPickerThemeProcess applyMaskTheme(View view) {
        // This local shadows the field and is taken from the given view, so the mask drawables
        // resolve against that view's application context.
        Context context = view.getContext().getApplicationContext();
        // The view must contain all four mask ids. A missing one yields null and throws below.
        View maskUp = view.findViewById(R.id.vPickerMask1);
        View maskLine = view.findViewById(R.id.vPickerMaskLine);
        View maskLine2 = view.findViewById(R.id.vPickerMaskLine2);
        View maskDown = view.findViewById(R.id.vPickerMask2);

        // Both mask lines share a single configured color.
        maskLine.setBackgroundColor(Color.parseColor(datePicker.pickerMaskLineColor));
        maskLine2.setBackgroundColor(Color.parseColor(datePicker.pickerMaskLineColor));

        // pickerMaskUp and pickerMaskDown are drawable names resolved to ids at call time.
        maskUp.setBackgroundResource(ResourceUtil.getDrawableId(context, datePicker.pickerMaskUp));
        maskDown.setBackgroundResource(ResourceUtil.getDrawableId(context, datePicker.pickerMaskDown));
        return this;
    }

    public CalendarPickerThemeProcess applyWheelTextColor(ArrayWheelAdapter<String> wheelAdapterYear) {
        wheelAdapterYear.setTextColor(Color.parseColor(datePicker.pickerTextColor));  // 前景色
        return this;
    }

    public CalendarPickerThemeProcess applyWheelBg(WheelView  wheelView){
        // The wheel background uses the same pickerBg drawable as applyPickerBg.
        wheelView.set_res_id_bg(ResourceUtil.getDrawableId(wheelView.getContext(),datePicker.pickerBg));
        return this;
    }

    public CalendarPickerThemeProcess applyCancelTextColor(TextView textView){
        textView.setTextColor(Color.parseColor(datePicker.cancelTextColor));
        return this;
    }

    public CalendarPickerThemeProcess applyPickerBg(View view){
        view.setBackgroundResource(ResourceUtil.getDrawableId(view.getContext(),datePicker.pickerBg));
        return this;
    }

    public CalendarPickerThemeProcess applyTitleBg(View view){
        // Unlike the other apply methods, this one resolves the drawable with the stored
        // application context, not the view's context.
        view.setBackgroundResource(ResourceUtil.getDrawableId(context,datePicker.titleBg));
        return this;
    }
}
