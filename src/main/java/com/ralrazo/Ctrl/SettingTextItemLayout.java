/*
 * A settings row with a title, a value text and an arrow indicator, all filled from
 * SettingItemLayout attributes at inflation. Getters expose the three views, and setText replaces
 * the value text.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

/**
 * 设置项目控件：带标题、文本、指示箭头的控件
 */
public class SettingTextItemLayout extends LinearLayout {
    private TextView titleText;
    private TextView valueText;
    private ImageView arrowView;

    public SettingTextItemLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public SettingTextItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingTextItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.setting_layout_item_text, this, true);

        titleText = ((TextView) findViewById(R.id.tvTitle));
        valueText = ((TextView) findViewById(R.id.tvText));
        arrowView = ((ImageView) findViewById(R.id.ivArrow));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemLayout);
        int indexCount = typedArray.getIndexCount();
        String titleValue = null;
        String textValue = null;
        boolean arrowValue = true;
        // Index 0 is the title, index 1 the value text, and index 2 whether to show the arrow.
        // Absent attributes leave the title and text null and the arrow flag true.
        for(int i=0; i<indexCount; ++i) {
            int index = typedArray.getIndex(i);

            switch (index) {
                case 0: // 标题文本
                    titleValue = typedArray.getString(index);
                    break;
                case 1: // 文本
                    textValue = typedArray.getString(index);
                    break;
                case 2: // 是否显示箭头
                    arrowValue = typedArray.getBoolean(index, arrowValue);
                    break;
            }
        }
        typedArray.recycle();

        titleText.setText(titleValue);

        valueText.setText(textValue);

        // The arrow shows when the flag is true or when any value text is set. So arrow=false
        // hides it only on a row with empty text: an arrow flag of false with text "On" still
        // shows the arrow.
        boolean isArrowShown = arrowValue || !TextUtils.isEmpty(textValue);
        if(isArrowShown)
            arrowView.setVisibility(VISIBLE);
        else
            arrowView.setVisibility(GONE);
    }

    public TextView getTitleView() {
        return titleText;
    }

    public TextView getTextView() {
        return valueText;
    }

    public ImageView getArrowView() {
        return arrowView;
    }

    /**
     * Only the value text changes; arrow visibility stays as it was decided in initView.
     */
    public void setText(CharSequence text) {
        valueText.setText(text);
    }
}
