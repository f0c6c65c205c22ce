/*
 * The constructor stacks three children (value text, round dot, level text) and ends with
 * setLevel(null), so a fresh view shows a grey dot and no level text. setValue changes only the
 * top text; setLevel changes the bottom text and rebuilds the dot's drawable.
 */
package com.dalneno.health.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One indicator of a food (calories, GI or GL): its value above a dot and the level tag, the dot
 * coloured by the level (低 green, 中 orange, 高 red, other grey).
 */
public class HealthFoodIndicatorView extends LinearLayout {

    private final TextView valueView;
    private final View dotView;
    private final TextView levelView;

    public HealthFoodIndicatorView(Context context) {
        this(context, null);
    }

    public HealthFoodIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        valueView = new TextView(context);
        valueView.setTextColor(0xff333333);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dotView = new View(context);
        // Sizes are in dp, converted to pixels and truncated: at density 3 the dot is 24 px square
        // with 12 px above and below.
        int size = (int) (8 * density);
        LayoutParams dotParams = new LayoutParams(size, size);
        dotParams.topMargin = dotParams.bottomMargin = (int) (4 * density);
        addView(dotView, dotParams);
        levelView = new TextView(context);
        levelView.setTextColor(0xff666666);
        addView(levelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLevel(null);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setLevel(String level) {
        levelView.setText(level);
        // A new oval drawable on every call, so no dot colour is shared between views.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(colorOf(level));
        dotView.setBackground(dot);
    }

    /**
     * Substrings are tested in the order 低, 中, 高, so a level holding several of them takes the
     * first match; null, empty or unmatched text gets grey.
     */
    static int colorOf(String level) {
        if (level == null) {
            return 0xff9e9e9e;
        } else if (level.contains("低")) {
            return 0xff4caf50;
        } else if (level.contains("中")) {
            return 0xffff9800;
        } else if (level.contains("高")) {
            return 0xfff44336;
        }
        return 0xff9e9e9e;
    }
}
