/*
 * Draws a progress ring: each setter stores its value and calls invalidate, and each onDraw pass
 * rebuilds the ring rectangle from the current size and padding, then draws a faint full track,
 * the gradient arc over it and last the formatted text. Because the shape comes from the view's
 * size, a non-square view gives an oval ring.
 */
package com.ralrazo.thidparty.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the progress (0 to 100), in a gradient from the start
 * to the end colour, with the progress as text in the middle unless the formatter is null.
 */
public class CircleProgressBar extends View {

    /** Turns the progress into the text drawn in the middle. */
    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    /**
     * Full scale of the ring; a progress of 25 sweeps 360 * 25 / 100 = 90 degrees.
     */
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int progress;
    /**
     * Start and end colours are equal at first, so the arc is one flat colour until a setter
     * changes one of them.
     */
    private int startColor = 0xff6ec84e;
    private int endColor = 0xff6ec84e;
    private ProgressFormatter formatter = new ProgressFormatter() {
        @Override
        public CharSequence format(int progress, int max) {
            return progress + "%";
        }
    };

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings share a 6 dp stroke, e.g. 12 px at density 2; the text size uses
        // scaledDensity so it follows the user's font scale.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33ffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so -5 draws as 0 and 150 as a full ring; the formatter therefore
        // never sees a value outside that range.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so insetting the rectangle by half its width
        // keeps the whole stroke inside the padding.
        float half = ringPaint.getStrokeWidth() / 2;
        ringRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        // A new shader on every draw, because the colours and the rectangle can both change
        // between draws; the gradient runs diagonally from the rectangle's top-left to its
        // bottom-right.
        progressPaint.setShader(new LinearGradient(ringRect.left, ringRect.top, ringRect.right, ringRect.bottom,
                startColor, endColor, Shader.TileMode.CLAMP));
        // Starting at -90 degrees puts the arc's start at the top; a positive sweep runs
        // clockwise.
        canvas.drawArc(ringRect, -90, 360f * progress / MAX, false, progressPaint);
        if (formatter != null) {
            CharSequence text = formatter.format(progress, MAX);
            if (text != null) {
                // Ascent is negative and descent positive, so subtracting half their sum moves the
                // baseline to where the text's middle sits on the ring's centre.
                canvas.drawText(text.toString(), ringRect.centerX(),
                        ringRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
