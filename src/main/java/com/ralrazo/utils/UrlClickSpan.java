/*
 * A clickable text span that opens url through the intent from JumpUrlControl, drawn in blue
 * without an underline. After a click it disables the clicked view and posts itself to run 300 ms
 * later, which enables that view again. run therefore finishes what onClick starts.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;

public class UrlClickSpan extends ClickableSpan implements Runnable {
    private String url;
    private View hostView;

    public UrlClickSpan(String url) {
        this.url = url;
    }

    public UrlClickSpan() {

    }
    @Override
    public void onClick(@NonNull View widget) {
        // An empty url, as left by the no-argument constructor, or a null intent ignores the click
        // and leaves the view enabled.
        if (!TextUtils.isEmpty(url)) {
            Context context = widget.getContext();
            Intent intent = JumpUrlControl.getJumpIntent(context, url);
            if (intent != null) {// 300毫秒之内不要处理点击事件，防止连续打开页面
                widget.setEnabled(false);
                // Kept so run can enable the same view again.
                hostView = widget;
                context.startActivity(intent);
                widget.postDelayed(this, 300);
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        if(ds != null) {
            // 显示蓝色
            ds.setColor(Color.parseColor("#5197FF"));
            // 不显示下划线
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void run() {
        // The reference is cleared after use, so any extra run does nothing.
        if (hostView != null) {
            hostView.setEnabled(true);
            hostView = null;
        }
    }
}
