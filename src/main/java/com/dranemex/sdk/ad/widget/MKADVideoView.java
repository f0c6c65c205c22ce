/*
 * Makes video fill the space its parent gives it: after VideoView measures, keeping the video's
 * aspect ratio, the result is replaced by the measure spec sizes.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MKADVideoView extends VideoView {
    public MKADVideoView(Context context) {
        super(context);
    }

    public MKADVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKADVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }
}
