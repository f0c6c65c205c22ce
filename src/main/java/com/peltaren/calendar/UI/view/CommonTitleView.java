/*
 * Title bar that inflates a fixed layout holding a centre title, right-hand text, a back image and
 * a bottom divider. Each constructor calls initViews, which keeps references to these four views
 * and, when XML attributes are present, applies their text, colours, sizes, back drawable and
 * divider visibility. Afterwards, the setters and the view getters let callers change each part at
 * run time.
 */
package com.peltaren.calendar.UI.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveDex.commonDialog.R;

/**
 * 通用样式标题栏
 */
public class CommonTitleView extends FrameLayout {

    /**
     * 中间标题的显示
     */
    private TextView titleTextView;

    /**
     * 右上角显示文本
     */
    private TextView rightTextView;

    /**
     * 左上角，返回键
     */
    private ImageView backView;

    /**
     * 标题栏的线
     */
    private View titleBottomLine;

    public CommonTitleView(@NonNull Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Inflation must come first, because the findViewById calls look up children of the layout
     * just attached to this view; before that they would find nothing.
     */
    private void initViews(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.cui_common_top, this);
        titleTextView = (TextView) findViewById(R.id.title);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        backView = (ImageView) findViewById(R.id.back);
        titleBottomLine = findViewById(R.id.dividing_title_bottom);
        // With no attrs, as from the one-argument constructor, the styling below is skipped and
        // the inflated layout's own values stay in place.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.cui_CommonTitleViewAttr, defStyleAttr, 0);

            //设置title属性
            int titleSize = (int) ta.getDimension(R.styleable.cui_CommonTitleViewAttr_cui_CTV_title_size, 18);
            int titleColor = ta.getColor(R.styleable.cui_CommonTitleViewAttr_cui_CTV_title_color, Color.BLACK);
            String titleText = ta.getString(R.styleable.cui_CommonTitleViewAttr_cui_CTV_title);
            titleTextView.setText(titleText);
            titleTextView.setTextColor(titleColor);
            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX. When the
            // attribute is absent, the fallback 18 therefore means 18 pixels, not sp, and the int
            // cast drops any fraction, so 18.7 px becomes 18.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            //设置RightText属性
            int rightTextSize = (int) ta.getDimension(R.styleable.cui_CommonTitleViewAttr_cui_CTV_right_text_size, 14);
            int rightTextColor = ta.getColor(R.styleable.cui_CommonTitleViewAttr_cui_CTV_right_text_color, Color.BLACK);
            String rightText = ta.getString(R.styleable.cui_CommonTitleViewAttr_cui_CTV_right_text);
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            // Same pixel handling as the title; an absent size falls back to 14 pixels.
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            // A missing or empty right text hides the view with GONE, so it takes no space,
            // whereas setRightTextVisible(false) later uses INVISIBLE, which keeps its space.
            rightTextView.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);

            //设置返回键
            Drawable drawable = ta.getDrawable(R.styleable.cui_CommonTitleViewAttr_cui_CTV_back);
            // When the attribute is absent, getDrawable gives null and the back image is cleared.
            backView.setImageDrawable(drawable);

            boolean hasLine = ta.getBoolean(R.styleable.cui_CommonTitleViewAttr_cui_CTV_bottom_line_visible, true);
            // The divider shows by default; turning it off uses INVISIBLE, so the divider's height
            // stays reserved in the layout.
            titleBottomLine.setVisibility(hasLine ? View.VISIBLE : View.INVISIBLE);
            // Recycling returns the TypedArray for reuse, so no read of ta may follow this call.
            ta.recycle();
        }
    }

    /**
     * The inner views are exposed so callers can style them beyond what the setters below cover.
     */
    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getBackView() {
        return backView;
    }

    public View getTitleBottomLine() {
        return titleBottomLine;
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    /**
     * Any earlier click listener on the back view is replaced; passing null removes it.
     */
    public void setBackClick(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTitleVisible(boolean visible) {
        titleTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightTextVisible(boolean visible) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleColor(@ColorInt int color) {
        titleTextView.setTextColor(color);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightTextView.setTextColor(color);
    }

    public void setBackDrable(Drawable drable) {
        backView.setImageDrawable(drable);
    }

    /**
     * setTextSize(float) uses scaled pixels, unlike the pixel units applied from XML in initViews,
     * so the same number can give a different size here.
     */
    public void setTitleTextSize(float size) {
        titleTextView.setTextSize(size);
    }

}
