/*
 * Wraps a ScrollView in the pull-to-refresh widget and allows a pull only at the very top or
 * bottom of the scrolled content. The readiness checks compare the scroll view's scroll offset
 * with the height of its first child.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.nd.calendar.thirdlib.R;

public class PullToRefreshScrollView extends
		PullToRefreshBase<ScrollView>
{
    public PullToRefreshScrollView(Context context)
    {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode)
    {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode,
            AnimationStyle style)
    {
        super(context, mode, style);
    }

    @SuppressWarnings("unused")
	@Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }
    
    @Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
    	return createScrollView(context, attrs);
	}

    protected ScrollView createScrollView(Context context, AttributeSet attrs) {
		ScrollView ret;
		// SDK 9 and above get InternalScrollViewSdk9; older SDKs get a plain ScrollView.
		if (Build.VERSION.SDK_INT >= 9) {
			InternalScrollViewSdk9 isv = new InternalScrollViewSdk9(this, context, attrs);
			ret = (ScrollView) isv;
		} else {
			ret = new ScrollView(context, attrs);
		}
		
		// The id is set on both branches.
		ret.setId(R.id.scrollview);
		return ret;
	}

	@Override
    protected boolean isReadyForPullStart()
    {
        // Ready only when scrolled fully to the top.
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        View scrollViewChild = refreshableView.getChildAt(0);
        if (null != scrollViewChild)
        {
            // Ready once scrolled to the bottom, e.g. a child 2000 tall in a widget 800 tall is
            // ready at scrollY 1200 or more.
            return refreshableView.getScrollY() >= (scrollViewChild
                    .getHeight() - getHeight());
        }
        // With no child there is nothing to scroll, so a pull from the end is never allowed.
        return false;
    }
}
