/*
 * Shows a web page in its own window added through the WindowManager, with a white "close" label
 * overlaid at the top right. init must run before any show call: it builds a RelativeLayout
 * holding an MKWebView and the label, and prepares layout params for a non-focusable, non-modal
 * application window anchored top-left. show adds that window, loads the URL and sizes the web
 * view to match the window. hide removes the window, and destroy also destroys the web view and
 * drops the context.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranemex.sdk.R;
import com.dranemex.sdk.util.DensityUtil;

import java.lang.ref.WeakReference;

public class MKWindowADWebView {
    /**
     * A weak reference, so this holder does not keep the context alive; getContext may therefore
     * return null.
     */
    private WeakReference<Context> mContext = null;
    private ViewGroup mViewGroup = null;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mParams = null;
    /**
     * True while mViewGroup is attached to the window manager; hide checks it so the view is not
     * removed twice.
     */
    private boolean isAttrWindow = false;
    private MKWebView mWebView;

    public void destroy() {
        // Removes the window before the web view inside it is destroyed.
        hide();
        if (mWebView != null) {
            mWebView.destroy();
        }
        mContext = null;
    }

    public Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    public void hide() {
        if (isAttrWindow) {
            if (mWindowManager != null) {
                // Cleared before removeView, so the flag reads false even if the removal throws.
                isAttrWindow = false;
                mWindowManager.removeView(mViewGroup);
            }
        }
    }

    public void init(Context context) {
        mContext = new WeakReference<Context>(context);

        // mContext.get() is the context just wrapped, still strongly held by the parameter here.
        mViewGroup = new RelativeLayout(mContext.get());
        mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        mWebView = new MKWebView(context);
        mViewGroup.addView(mWebView);
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setBackgroundResource(R.drawable.time_text_bg);
        tv.setGravity(Gravity.CENTER);
        tv.setText("关闭");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the window; the web view stays alive for a later show.
                hide();
            }
        });
        tv.setPadding(DensityUtil.dp2px(mContext.get(), 5), DensityUtil.dp2px(mContext.get(), 5),
                DensityUtil.dp2px(mContext.get(), 5), DensityUtil.dp2px(mContext.get(), 5));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pins the label 25dp below the top and 20dp from the right edge of the window.
        rlp.topMargin = DensityUtil.dp2px(mContext.get(), 25);
        rlp.rightMargin = DensityUtil.dp2px(mContext.get(), 20);
        mViewGroup.addView(tv, rlp);

        mParams = new WindowManager.LayoutParams();

        mParams.format = PixelFormat.RGBA_8888;

        // Not focusable, so the window takes no key input. Not touch-modal, so touches outside it
        // go to windows behind. No layout limits lets it extend past the screen, and outside
        // touches arrive as ACTION_OUTSIDE.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // An ordinary application window rather than a system overlay.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // The default origin. Width and height keep the LayoutParams default of MATCH_PARENT until
        // a sized show call changes them.
        mParams.x = 0;
        mParams.y = 0;

        mParams.gravity = Gravity.TOP | Gravity.START;

    }

    public boolean isAttrWindow() {
        return isAttrWindow;
    }

    public void show(String url) {
        // Reuses the stored position and size; before any sized call this gives a MATCH_PARENT
        // window.
        show(mParams.x, mParams.y, mParams.width, mParams.height, url);
    }

    public void show(int width, int height, String url) {
        show(mParams.x, mParams.y, width, height, url);
    }

    public void show(int x, int y, int width, int height, String url) {
        // Stored in mParams so later shorter show calls reuse this position and size.
        mParams.x = x;
        mParams.y = y;
        mParams.width = width;
        mParams.height = height;
        if (mWindowManager != null) {
            try {
                // If addView fails, for example because the view is already attached, the error is
                // only printed and isAttrWindow keeps its old value; the URL is still loaded.
                mWindowManager.addView(mViewGroup, mParams);
                isAttrWindow = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mWebView.loadUrl(url);
        // The params come from adding the web view to the RelativeLayout. Copying the window size
        // onto them makes the web view match the window: show(0, 0, 800, 600, url) gives an 800 by
        // 600 web view, and the update is skipped when nothing changed.
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        if (params != null) {
            if (mParams.width != params.width || mParams.height != params.height) {
                params.width = mParams.width;
                params.height = mParams.height;
                mWebView.setLayoutParams(params);
            }
        }
    }

}
