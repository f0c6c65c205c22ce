/*
 * Supplies a footer loading layout that shows nothing of its own. The loading view it returns is a
 * TextView set to GONE, every per-state hook is empty, and both the hint text view and the
 * progress bar accessors return null, so callers of those two must handle null. The constructor
 * moves the layout into State.RESET after the superclass constructor has run.
 */
package com.lornenor.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.lornenor.lib.PullRefreshBase.CustomLoadingLayout;
import com.lornenor.lib.PullRefreshBase.ILoadingLayout;

/**
 * 内嵌recycleview layout
 */
public class FooterLoadingLayoutForInnerRecycleView extends CustomLoadingLayout{

	public FooterLoadingLayoutForInnerRecycleView(Context context){
		super(context);
		resetState(context);
	}
	
	@Override
	protected void onReset() {

	}

	private void resetState(Context context){
		setState(ILoadingLayout.State.RESET);
	}
	
    @Override
    protected void onPullToRefresh()
    {
    }

    @Override
    protected void onReleaseToRefresh()
    {
    }

    @Override
    protected void onRefreshing()
    {
    }

    @Override
    protected void onNoMoreData()
    {
    }

    @Override
    protected void onNetWorkError()
    {
    }

    @Override
	public void applyScroll(
			boolean doScroll) {
		super.applyScroll(doScroll);
	}

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs)
    {
    	// GONE rather than INVISIBLE, so this view takes no space in the layout as well as showing
    	// nothing.
    	TextView headerText = new TextView(context);
		headerText.setVisibility(View.GONE);
		return headerText;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    @Override
    public void onStateChanged(
			ILoadingLayout.State state, ILoadingLayout.State previousState) {
		super.onStateChanged(state, previousState);
	}

	@Override
	public TextView getHintTextView() {
		return null;
	}

	@Override
	public ProgressWheel getProgressBar() {
		return null;
	}

}
