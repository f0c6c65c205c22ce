/*
 * Shows the banner WebView as a floating application window with a close button, instead of inside
 * a layout. initView runs from every constructor after the banner setup. It adds an X button that
 * calls hide, insets the WebView and prepares window parameters that cover the middle 80% of the
 * screen. show adds this view to the WindowManager with those bounds or with bounds from the
 * caller, and hide removes it. isAttrWindow records whether the view is currently added, so hide
 * removes it only once.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranemex.sdk.R;
import com.dranemex.sdk.internal.mvp.presenter.ADPresenter;
import com.dranemex.sdk.core.mvp.view.AdLoadCallback;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.response.IAdResponse;
import com.dranemex.sdk.util.DensityUtil;
import com.dranemex.sdk.util.ScreenInfo;

public class MKADInterstitialView extends MKADBannerView<ADPresenter> implements AdLoadCallback {

    private boolean isAttrWindow = false;

    private WindowManager.LayoutParams mParams;

    private WindowManager mWindowManager;

    public MKADInterstitialView(Context context) {
        super(context);
        initView(context);
    }

    public MKADInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MKADInterstitialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Replaces any earlier ad type with the interstitial type.
        setAdType(MKADType.INTERSTITIAL.getValue());
        final TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setBackgroundResource(R.drawable.time_text_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setText("X");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // A 30dp square close button aligned to the parent's right edge; with no vertical rule it
        // sits at the top.
        RelativeLayout.LayoutParams t1 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30));
        t1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(textView, t1);
        // This reads mWebView, so it needs the WebView created by the banner's initialize. The
        // margins inset the page by 10dp on every side.
        RelativeLayout.LayoutParams t2 = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        if (t2 != null) {
            int margin = DensityUtil.dip2px(getContext(), 10);
            t2.setMargins(margin, margin, margin, margin);
            mWebView.setLayoutParams(t2);
        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, lets touches outside its bounds reach the windows behind,
        // and receives those outside touches as ACTION_OUTSIDE events.
        mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TYPE_APPLICATION windows need an activity's window token; with any other context,
        // addView in show throws, and the error is only logged.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // With gravity START|TOP, x and y are offsets from the top-left corner. A 1080x1920 screen
        // gives x=108, y=192, width 864 and height 1536, a centred window.
        int x = (int) ((ScreenInfo.getInstance(context).getScreenWidth()) * 0.1f);
        int y = (int) ((ScreenInfo.getInstance(context).getScreenHeight()) * 0.1f);
        mParams.x = x;
        mParams.y = y;
        mParams.width = (int) (ScreenInfo.getInstance(context).getScreenWidth() * 0.8f);
        mParams.height = (int) ((ScreenInfo.getInstance(context).getScreenHeight()) * 0.8f);
        mParams.gravity = Gravity.START | Gravity.TOP;

    }

    public void show() {
        show(mParams.x, mParams.y, mParams.width, mParams.height);
    }

    /**
     * Keeps the current position and changes only the size.
     */
    public void show(int w, int h) {
        show(mParams.x, mParams.y, w, h);
    }

    /**
     * The new bounds are stored in mParams, so a later show() reuses them. If addView throws, the
     * error is logged and isAttrWindow keeps its previous value.
     */
    public void show(int x, int y, int w, int d) {
        mParams.x = x;
        mParams.y = y;
        mParams.width = w;
        mParams.height = d;
        if (mWindowManager != null) {
            try {
                mWindowManager.addView(this, mParams);
                isAttrWindow = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the flag before removing the view, and does nothing when the view is not added, so
     * repeated close clicks remove it only once.
     */
    public void hide() {
        if (isAttrWindow && mWindowManager != null) {
            isAttrWindow = false;
            mWindowManager.removeView(this);
        }
    }

    public boolean isAttrWindow() {
        return isAttrWindow;
    }

    @Override
    public void loadComplete(IAdResponse response) {
        super.loadComplete(response);
    }

}
