package com.ralrazo.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanUtil {
    /**
     * 设置文字为可点击状态
     *
     * @param ssb  文本信息
     * @param text 可点击的文字
     * @param url  打开的链接
     */
    public static void setUrlSpan(SpannableString ssb, String text, String url) {
        // Only the first occurrence gets a span, and nothing happens if text is absent. An empty
        // text matches at 0 and gives a zero-length span.
        int start = ssb.toString().indexOf(text);
        if (start >= 0) {
            int end = start + text.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            ssb.setSpan(new UrlClickSpan( url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * @param ssb 文本信息
     * @param text 需要改变颜色的文字
     * @param color 显示的颜色
     */
    public static void setColorSpan(SpannableString ssb, String text, int color) {
        // Only the first occurrence is coloured, and nothing happens if text is absent.
        int start = ssb.toString().indexOf(text);
        if (start >= 0) {
            int end = start + text.length();
            ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
