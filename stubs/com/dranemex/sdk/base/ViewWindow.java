// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A floating window holding one layout, added to the window manager at a position and size
 * (wrap content when none is given).
 */
public abstract class ViewWindow {

    private final WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    private View mRootView;
    private WindowManager mWindowManager;

    public ViewWindow() {
        this(0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public ViewWindow(int x, int y, int width, int height) {
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        mLayoutParams.width = width;
        mLayoutParams.height = height;
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public void show(Context context) {
        if (mRootView == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mRootView = LayoutInflater.from(context).inflate(getWindowLayout(), null);
            findViews();
            mWindowManager.addView(mRootView, mLayoutParams);
        }
    }

    public void dismiss() {
        if (mRootView != null) {
            destroy();
            mWindowManager.removeView(mRootView);
            mRootView = null;
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    protected abstract void destroy();

    protected abstract void findViews();

    protected abstract int getWindowLayout();
}
