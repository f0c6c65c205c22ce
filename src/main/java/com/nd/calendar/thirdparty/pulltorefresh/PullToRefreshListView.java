/*
 * Wraps a ListView in the pull-to-refresh widget and, when the styled attribute read in
 * handleStyledAttributes allows, builds a second header and footer loading layout that sit inside
 * the list itself, so the refreshing indicator scrolls with the rows. createLoadingLayouts adds
 * those in-list layouts to the base proxy next to the outer ones. onRefreshing swaps the outer
 * indicator for the in-list one, and onReset swaps it back. Both methods choose a side from the
 * current mode: PULL_FROM_END and MANUAL_REFRESH_ONLY use the footer, and every other mode uses
 * the header.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.calendar.thirdparty.pulltorefresh.internal.LoadingLayout;

public class PullToRefreshListView extends
        PullToRefreshAdapterViewBase<ListView>
{

    /**
     * In-list loading layouts, assigned only when loadingViewsEnabled is true and null otherwise;
     * every method that uses them checks that flag first.
     */
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    
	/**
	 * Read from the styled attributes; when false, onRefreshing and onReset defer to the base
	 * class and createLoadingLayouts adds nothing.
	 */
	private boolean loadingViewsEnabled;
	
    /**
     * Holds footerLayout, wrapped in a FrameLayout with the same layout params as the header
     * frame.
     */
    FrameLayout footerContainer;
	
    
	/**
	 * Delegates to createListView, which chooses the list subclass by SDK level and gives it the
	 * android.R.id.list id.
	 */
	@Override @TargetApi(9)
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs);
	}
    
    public PullToRefreshListView(Context context)
    {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode)
    {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style)
    {
        super(context, mode, style);
    }

    /**
     * Fixed to vertical and final, so subclasses cannot change the pull direction.
     */
    @SuppressWarnings("unused")
	@Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }

    @Override
    protected void onRefreshing(boolean doScroll)
    {
        // If we're not showing the Refreshing view, or the list is empty, the
        // header/footer views won't show so we use the
        // normal method.
        ListAdapter adapter = refreshableView.getAdapter();
        if (!loadingViewsEnabled || !isShowViewWhileRefreshing() || adapter == null
                || adapter.isEmpty())
        {
            super.onRefreshing(doScroll);
            return;
        }

        // The base is called with doScroll false; any scroll is instead done at the end of this
        // method.
        super.onRefreshing(false);

        LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
        int selection, scrollToY;
        switch (getCurrentMode())
        {
            case PULL_FROM_END:
            case MANUAL_REFRESH_ONLY:
                origLoadingView = getFooterLayout();
                listViewLoadingView = footerLayout;
                oppositeListViewLoadingView = headerLayout;
                // Index of the last row, e.g. 20 rows give selection 19.
                selection = refreshableView.getCount() - 1;
                // Moves the current scroll back by the footer size, e.g. scrollY 0 with a
                // 120-pixel footer gives -120.
                scrollToY = getScrollY() - getFooterSize();
                break;
            default:
                origLoadingView = getHeaderLayout();
                listViewLoadingView = headerLayout;
                oppositeListViewLoadingView = footerLayout;
                // Moves the current scroll forward by the header size, e.g. scrollY -150 with a
                // 100-pixel header gives -50.
                scrollToY = getScrollY() + getHeaderSize();
                selection = 0;
                break;
        }

        // Hide the original loading view and show the one inside the list
        origLoadingView.reset();
        origLoadingView.hideAllViews();
        // Hides the other side's in-list layout so only one in-list indicator shows.
        oppositeListViewLoadingView.setVisibility(View.GONE);
        listViewLoadingView.setVisibility(View.VISIBLE);
        listViewLoadingView.refreshing();

        // Disables loading-layout visibility changes, offsets the widget scroll to scrollToY,
        // jumps the list to the edge row, then animates the widget scroll back to 0.
        if (doScroll)
        {
            disableLoadingLayoutVisibilityChanges();
            setHeaderScroll(scrollToY);
            refreshableView.setSelection(selection);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onReset()
    {
        // Without the list header/footer views we use the normal method.
        if (!loadingViewsEnabled)
        {
            super.onReset();
            return;
        }

        LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        int selection = 0;
        int scrollToHeight;
        boolean scrollLvToEdge;

        switch (getCurrentMode())
        {
            case PULL_FROM_END:
            case MANUAL_REFRESH_ONLY:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLayout;
                // Last row index; the end edge counts as near when the last visible position is
                // within one row of it, e.g. 20 rows and last visible 18 gives |18-19| = 1, which
                // is near, while 17 is not.
                selection = refreshableView.getCount() - 1;
                scrollToHeight = getFooterSize();
                scrollLvToEdge = Math.abs(refreshableView.getLastVisiblePosition()
                        - selection) <= 1;
                break;
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLayout;
                // Negative, because the header sits above the content, so scrolling to it moves
                // the widget upward.
                scrollToHeight = -getHeaderSize();
                // The start edge counts as near when the first visible position is 0 or 1.
                scrollLvToEdge = Math.abs(refreshableView.getFirstVisiblePosition()
                        - 0) <= 1;
                break;
        }

        // Acts only when the in-list layout is showing, which is the case only after onRefreshing
        // took its in-list path.
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE)
        {
            // Set our Original View to Visible
            originalLoadingLayout.showInvisibleViews();

            // Hide the ListView Header/Footer
            listViewLoadingLayout.setVisibility(View.GONE);

            /**
             * Scroll the ListView to the edge it was pulled from, when the
             * list was scrolled to that edge, or close to it
             */
            if (scrollLvToEdge
                    && getState() != State.MANUAL_REFRESHING)
            {
                // The list jumps to the edge row and the widget is offset by the header or footer
                // size, so the restored outer layout appears where the in-list one was; this is
                // skipped during a manual refresh.
                refreshableView.setSelection(selection);
                setHeaderScroll(scrollToHeight);
            }
        }

        // Finally, call up to super
        super.onReset();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayouts(
            boolean fromStart, boolean fromEnd)
    {
        // Starts from the proxy the base builds, then adds each in-list layout only for a side
        // that was requested and that the mode shows.
        LoadingLayoutProxy proxy = super
                .createLoadingLayouts(fromStart, fromEnd);

        if (loadingViewsEnabled)
        {
            Mode mode = getMode();

            if (fromStart && mode.showHeaderLoadingLayout())
            {
                proxy.addLayout(headerLayout);
            }
            if (fromEnd && mode.showFooterLoadingLayout())
            {
                proxy.addLayout(footerLayout);
            }
        }

        return proxy;
    }

    @SuppressWarnings("deprecation") 
    protected ListView newListViewInstance(Context context, AttributeSet attrs) {
    	// SDK 9 and above get InternalListViewSdk9; older SDKs get InternalListView.
    	if (Build.VERSION.SDK_INT >= 9) {
    		return new InternalListViewSdk9(this, context, attrs);
    	}
    	return new InternalListView(this,  context, attrs);
    }
    
    protected ListView createListView(Context context, AttributeSet attrs) {
    	ListView lv = newListViewInstance(context, attrs);
		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}
    
	@Override
	protected void handleStyledAttributes(TypedArray typedArray) {
		super.handleStyledAttributes(typedArray);

		// Boolean at styled index 14, defaulting to true, so the in-list layouts are built unless
		// the layout XML turns them off.
		loadingViewsEnabled = typedArray.getBoolean(14, true);
		
		if (loadingViewsEnabled) {
			// Params shared by both in-list layouts: full width, wrapped height, centred
			// horizontally.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			
			// Create Loading Views ready for use later
			FrameLayout frame = new FrameLayout(getContext());
			headerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, typedArray);
			// Both in-list layouts start hidden and are made visible only by onRefreshing.
			headerLayout.setVisibility(View.GONE);
			frame.addView(headerLayout, lp);
			// Adds the header frame as a list header with null data and isSelectable false, so the
			// row cannot be selected or clicked.
			refreshableView.addHeaderView(frame, null, false);
			
			footerContainer = new FrameLayout(getContext());
			footerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, typedArray);
			footerLayout.setVisibility(View.GONE);
			footerContainer.addView(footerLayout, lp);

			// If the value for Scrolling While Refreshing hasn't been
			// explicitly set via XML, enable Scrolling While Refreshing.
			if (!typedArray.hasValue(13)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}
}
