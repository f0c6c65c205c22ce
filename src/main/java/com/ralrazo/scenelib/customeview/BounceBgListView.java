/*
 * Resizes a separate bounce view while a finger pulls the list down past its top, and animates
 * that view back when the pull-to-refresh base resets. dispatchTouchEvent keeps the touching flag,
 * which limits resizing to scroll changes made while a finger is down. setBounceView must be
 * called before any reset, because onReset uses the view without a check.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase.AnimationStyle;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;
import com.nd.calendar.util.DensityUtil;

public class BounceBgListView extends PullToRefreshListView {

    private View bounceView;
    private float minHeight;
    float baseOffset;
    private boolean touching;

    public BounceBgListView(Context context) {
        super(context);
    }

    public BounceBgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceBgListView(Context context, Mode mode) {
        super(context, mode);
    }

    public BounceBgListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * Both sizes are given in dip and stored as pixels through DensityUtil.dipToPx.
     */
    public void setBounceView(View view, int baseOffset, int minHeight) {
        this.minHeight = DensityUtil.dipToPx(minHeight);
        this.baseOffset = DensityUtil.dipToPx(baseOffset);
        this.bounceView = view;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The animation is built from the view's current layout height, which onScrollChanged last
        // set, and runs for 120 ms.
        HeightAnimation hAnimation = new HeightAnimation(this, bounceView, bounceView.getLayoutParams().height);
        hAnimation.setDuration(120);
        bounceView.startAnimation(hAnimation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP change the flag; every other action leaves it as it was.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (isAtTop()) {
            if (touching) {
                //若当前为touching状态
                int top = -t;
                if (bounceView != null) {
                    ViewGroup.LayoutParams lp = bounceView.getLayoutParams();
                    // top is the negated scroll offset. With baseOffset 200 px, an offset of -100
                    // px gives top 100 and a height of 200 + 70 = 270 px, so the view grows 0.7 px
                    // for each pixel pulled.
                    int height = (int) (baseOffset + 0.7 * top);
                    // A height below minHeight is not applied, so the view stays at its last
                    // applied size.
                    if (height < minHeight) {
                        return;
                    }
                    lp.height = height;
                    bounceView.setLayoutParams(lp);
                }
            }
        }
    }


}
