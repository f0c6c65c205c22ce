/*
 * A ScrollView that reports, on every scroll change, whether the view has reached the bottom of
 * its content. It does this by calling one of the two methods of the registered listener, if there
 * is one.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ScrollView;

@Keep
public class OnScrollToBottomScrollView extends ScrollView {
    private OnScrollToBottomListener mOnScrollToBottomListener;

    public OnScrollToBottomScrollView(Context context) {
        super(context);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The view counts as at the bottom when its height plus the scroll offset reaches the
        // first child's measured height. For example, a view 800 high with a child 2000 high at t
        // 1200 gives 2000 ≥ 2000. A child must be present. The listener fires on every scroll
        // change, not only when the bottom is crossed, so the same call can repeat many times in a
        // row.
        if((this.getHeight() + t) >= this.getChildAt(0).getMeasuredHeight()) {
            if(mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onScrollToBottom();
            }
        } else {
            if(mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onScrollAwayFromBottom();
            }
        }
    }

    public void setScrollToBottomListener(OnScrollToBottomListener scrollToBottomListener) {
        this.mOnScrollToBottomListener = scrollToBottomListener;
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
        void onScrollAwayFromBottom();
    }
}
