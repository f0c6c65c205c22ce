package com.ralrazo.UI.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that writes its progress as a percentage above the thumb, so the text moves with it.
 * The padding set through setTextPadding is added around the bar; its top part holds the text.
 */
public class TextMoveSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TextMoveSeekBar(Context context) {
        super(context);
    }

    public TextMoveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMoveSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** Text size in scaled pixels. */
    public void setTextSize(int size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        int max = getMax() > 0 ? getMax() : 1;
        float x = getPaddingLeft() + (float) track * getProgress() / max - textBounds.width() / 2f;
        float y = getPaddingTop() / 2f + textBounds.height() / 2f;
        canvas.drawText(text, x, y, textPaint);
    }
}
