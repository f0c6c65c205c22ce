/*
 * Span that swaps in a chosen Typeface for both drawing and measuring. When the text's previous
 * style was bold or italic but the new typeface lacks that style, it fakes the missing style with
 * paint settings.
 */
package com.peltaren.calendar.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    /**
     * @param family   font family passed to {@link TypefaceSpan}
     * @param typeface The typeface used for the span.
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyFontStyle(drawState, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFontStyle(paint, typeface);
    }

    private static void applyFontStyle(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = (old == null ? 0 : old.getStyle());

        // Example: old style BOLD_ITALIC (3) and tf style BOLD (1) give fake = 3 & ~1 = 2, so only
        // the italic skew is faked.
        int fake = ((oldStyle) & ~tf.getStyle());
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
