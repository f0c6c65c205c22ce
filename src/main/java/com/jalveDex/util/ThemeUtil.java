/*
 * Applies ColorElement and ResElement values to views, and does nothing when the view or the
 * element is null.
 */
package com.jalveDex.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;

public class ThemeUtil {

    public static void applyTextColor(TextView textView, ColorElement element) {
        if (textView != null && element != null) {
            textView.setTextColor(element.getValue());
        }
    }

    public static void applyBackgroundColor(View view, ColorElement element) {
        if (view != null && element != null) {
            view.setBackgroundColor(element.getValue());
        }
    }

    public static void applyBackgroundRes(View view, ResElement element) {
        if (view != null && element != null)
            view.setBackgroundResource(element.getResId());
    }

    public static void applyImageRes(ImageView imageView, ResElement element) {
        if (imageView != null && element != null) {
            imageView.setImageResource(element.getResId());
        }
    }

    /**
     * A GradientDrawable background is recolored in place, keeping its shape and corners; any
     * other background, or none, is replaced by a plain color.
     */
    public static void applyGradientColor(View view, ColorElement element) {
        if (view != null && element != null) {
            Drawable dr = view.getBackground();
            if (dr instanceof GradientDrawable) {
                ((GradientDrawable) dr).setColor(element.getValue());
            } else {
                applyBackgroundColor(view, element);
            }
        }
    }

    /**
     * Only a GradientDrawable background gets a stroke, with width in pixels, so the background
     * must be set first. Other backgrounds are left unchanged.
     */
    public static void applyStrokeColor(View view, ColorElement element, int width) {
        if (view != null && element != null) {
            Drawable dr = view.getBackground();
            if (dr instanceof GradientDrawable) {
                ((GradientDrawable) dr).setStroke(width, element.getValue());
            }
        }
    }
}
