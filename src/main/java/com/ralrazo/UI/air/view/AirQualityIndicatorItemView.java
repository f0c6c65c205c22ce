/*
 * A compound view that inflates a layout holding a value text and a title text, binds both through
 * ButterKnife, and fills them from its styleable XML attributes while it is constructed. A title
 * containing a space is restyled so that its first word is large and its second word small. After
 * construction, setLabel, setLable and setValue replace either text.
 */
package com.ralrazo.UI.air.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrazo.UI.R;

/**
 * 空气质量指标值
 */
public class AirQualityIndicatorItemView extends FrameLayout {
    @BindView(R.id.tv_value)
    TextView valueView;

    @BindView(R.id.tv_title)
    TextView titleView;


    public AirQualityIndicatorItemView(@NonNull Context context) {
        this(context, null);
    }

    public AirQualityIndicatorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up tv_value and tv_title
     * among the children that the inflation has just added to this view.
     */
    public AirQualityIndicatorItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.air_qulity_detail_value_item, this);
        ButterKnife.bind(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AirQualityIndicatorItemView);
        // Attributes are read by their position in the styleable array, with index 0 as the title
        // and index 1 as the value. An attribute absent from the XML gives null, so the value view
        // then shows no text.
        String title = ta.getString(0);
        String value = ta.getString(1);
        valueView.setText(value);
        if (!TextUtils.isEmpty(title)) {
            // Example: the title "PM10 ug" becomes "PM10ug", with "PM10" at 13dp and "ug" at 8dp.
            // Words after the second are dropped, so "a b c" shows only "ab".
            String[] split = title.split(" ");
            if (split.length > 1) {
                SpannableString spannableString = new SpannableString(split[0] + split[1]);
                // The true flag makes the size a dip value, so the text scales with screen density
                // like the rest of the layout.
                spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, split[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(8, true), split[0].length(),
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannableString);
            } else {
                titleView.setText(title);
            }
        }
        // The TypedArray is handed back once both strings have been read out.
        ta.recycle();

    }

    public void setLabel(String label) {
        titleView.setText(label);
    }

    /**
     * Takes a string resource id, whereas setLabel takes text.
     */
    public void setLable(@StringRes int labelRes) {
        titleView.setText(labelRes);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
