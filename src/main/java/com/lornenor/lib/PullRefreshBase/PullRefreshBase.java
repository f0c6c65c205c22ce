/*
 * Vertical pull-to-refresh container: a header, a FrameLayout wrapping the subclass-made
 * refreshable view, and a footer, with header and footer hidden behind negative padding recomputed
 * on each measure. onInterceptTouchEvent claims a move once the child reports it is at its top
 * (pull down) or bottom (pull up). onTouchEvent then scrolls this view by the finger delta divided
 * by 2.5 and sets PULL_TO_REFRESH or RELEASE_TO_REFRESH on the header or footer. A negative
 * scrollY reveals the header and a positive one the footer. A release in RELEASE_TO_REFRESH marks
 * REFRESHING and calls the listener 150 ms later. The caller ends each cycle with
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.lornenor.lib.PullRefreshBase;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lornenor.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.lornenor.lib.Utils.BaseUtils;

/**
 * Vertical container: header loading layout, the refreshable view, footer loading layout. The
 * header and footer sit outside the visible area (negative padding); pulling scrolls this view to
 * reveal them, and releasing past the header height starts a refresh.
 */
public abstract class PullRefreshBase<T extends View> extends LinearLayout implements IPullRefresh<T> {

    /**
     * Both callbacks are sent with postDelayed, so they run on the main thread SCROLL_DURATION ms
     * after the state turns REFRESHING.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullRefreshBase<V> refreshView);
    }

    /**
     * Serves both as the scroll animation length and as the delay for the listener and reset
     * runnables, so those run as the scroll ends.
     */
    private static final int SCROLL_DURATION = 150;
    /** Finger travel per pixel of pull. */
    private static final float OFFSET_RADIO = 2.5f;

    private OnRefreshListener<T> refreshListener;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * Header content height in px, or 0 while the header content is GONE. Recomputed on every
     * onMeasure.
     */
    private int headerHeight;
    private int footerHeight;
    private boolean pullRefreshEnabled = true;
    /**
     * False by default, so the constructor collapses the footer and it takes no height.
     */
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean interceptEventEnabled = true;
    /**
     * True once this view has taken over the current gesture. Cleared on DOWN, UP and CANCEL.
     */
    private boolean handledTouchEvent = false;
    private boolean friendlyTime = false;
    private boolean iconVisible = true;
    private CharSequence lastUpdatedLabel;
    /**
     * Y of the last used event. Each move works on its delta from this value.
     */
    private float lastMotionY = -1;
    private final int touchSlop;
    /**
     * Tracks the pull-down side. It stays REFRESHING from startRefreshing until
     * onPullDownRefreshComplete.
     */
    private ILoadingLayout.State pullDownState = ILoadingLayout.State.NONE;
    private ILoadingLayout.State pullUpState = ILoadingLayout.State.NONE;
    /**
     * At most one scroll animation runs at a time; smoothScrollTo cancels the previous one.
     */
    private ValueAnimator scrollAnimator;
    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;

    public PullRefreshBase(Context context) {
        this(context, null);
    }

    public PullRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Called from the constructor, before a subclass's own fields are initialized, so
        // overrides must not depend on them.
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        refreshableView = createRefreshableView(context, attrs);

        addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Height 0 with weight 1 gives the wrapper all the height left after the header and
        // footer.
        addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the footer is collapsed here; the header's content starts visible.
        footerLayout.applyScroll(pullLoadEnabled);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The refreshable view shows its first item at its top edge. */
    protected abstract boolean isReadyForPullDown();

    /** The refreshable view shows its last item at its bottom edge. */
    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateHeaderLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new DefaultFooterLoadingLayout(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header and footer are kept just outside the padding box, so the refreshable view fills
        // this view until a pull scrolls one of them in.
        headerHeight = headerLayout.getContentSize();
        footerHeight = footerLayout.getContentSize();
        // Sets padding only when it differs, avoiding a repeat setPadding on every pass. For
        // example, an 80px header and a collapsed footer give top padding -80 and bottom padding
        // 0.
        if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    /**
     * Replaces the header; the new one takes over the enabled flag, icon visibility and
     * last-updated label of the old one.
     */
    public void setHeaderLayout(LoadingLayout layout) {
        // A null layout or the current header leaves everything as it is.
        if (layout == null || layout == headerLayout) {
            return;
        }
        removeView(headerLayout);
        headerLayout = layout;
        // Index 0 keeps the header above the wrapper.
        addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.applyScroll(pullRefreshEnabled);
        headerLayout.setIconVisibility(iconVisible);
        headerLayout.setLastUpdatedLabel(lastUpdatedLabel);
        // A refresh in progress keeps showing as REFRESHING on the new header.
        if (isPullRefreshing()) {
            headerLayout.setState(ILoadingLayout.State.REFRESHING);
        }
        // The new header's height is read on the next measure, which also resets the padding.
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
        headerLayout.applyScroll(pullRefreshEnabled);
        requestLayout();
    }

    public boolean isPullRefreshEnabled() {
        // Also false when no header is present.
        return pullRefreshEnabled && headerLayout != null;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
        footerLayout.applyScroll(pullLoadEnabled);
        requestLayout();
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled && footerLayout != null;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /** true: the last-updated label reads "x分钟前"; false: "MM-dd HH:mm". */
    public void setFriendlyTime(boolean friendlyTime) {
        this.friendlyTime = friendlyTime;
    }

    public void setIconVisibility(boolean visible) {
        iconVisible = visible;
        headerLayout.setIconVisibility(visible);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        headerLayout.setLastUpdatedLabel(label);
    }

    public boolean isPullRefreshing() {
        return pullDownState == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return pullUpState == ILoadingLayout.State.REFRESHING;
    }

    /**
     * Ends a pull-down refresh: the header scrolls away, goes back to RESET, and the
     * last-updated label takes the current time.
     */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            pullDownState = ILoadingLayout.State.RESET;
            long now = System.currentTimeMillis();
            // Goes through setLastUpdatedLabel so the label is both shown and stored for a later
            // replacement header.
            setLastUpdatedLabel(friendlyTime ? BaseUtils.formatTimeAgo(now) : BaseUtils.formatDateTime(now));
            // Paused so a new drag cannot fight the return scroll. The runnable turns it back on
            // after SCROLL_DURATION.
            setInterceptTouchEventEnabled(false);
            // pullDownState is already RESET, so this scrolls the header away to 0.
            resetHeaderLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                    // The header switches to RESET only after it has scrolled out of view.
                    headerLayout.setState(ILoadingLayout.State.RESET);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * Ends a pull-up load: the footer scrolls away and goes back to RESET.
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            // Same sequence as the pull-down case, for the footer, which scrolls back to 0.
            pullUpState = ILoadingLayout.State.RESET;
            setInterceptTouchEventEnabled(false);
            resetFooterLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                    footerLayout.setState(ILoadingLayout.State.RESET);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * Shows the header as refreshing and calls the listener, after delayMillis.
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // Even with delayMillis 0 this runs in a later message on the main thread, not
        // immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
                // -headerHeight shows the whole header. A duration of 0 jumps there without
                // animating.
                smoothScrollTo(-headerHeight, smoothScroll ? SCROLL_DURATION : 0);
            }
        }, delayMillis);
    }

    protected void startRefreshing() {
        // Guards against a second start, whether from doPullRefreshing or a touch release, while
        // already refreshing.
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = ILoadingLayout.State.REFRESHING;
        headerLayout.setState(ILoadingLayout.State.REFRESHING);
        if (refreshListener != null) {
            // After the header has scrolled into place.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullDownToRefresh(PullRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        pullUpState = ILoadingLayout.State.REFRESHING;
        // Same view as footerLayout.
        getFooterLoadingLayout().setState(ILoadingLayout.State.REFRESHING);
        if (refreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullUpToRefresh(PullRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    protected void setInterceptTouchEventEnabled(boolean enabled) {
        interceptEventEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With interception paused, or both pulls disabled, the child receives every event.
        if (!interceptEventEnabled || (!isPullRefreshEnabled() && !isPullLoadEnabled())) {
            return false;
        }
        int action = event.getAction();
        // Up or cancel ends the gesture, so the claim is dropped.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handledTouchEvent = false;
            return false;
        }
        // Once the gesture is claimed, later moves stay claimed without checking again.
        if (action != MotionEvent.ACTION_DOWN && handledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                // A move must exceed touchSlop unless a refresh or load is running. For example,
                // with a slop of 8px a 5px move is ignored while idle.
                if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
                    lastMotionY = event.getY();
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        // Down-pull at the top, or any move while the header is partly shown.
                        handledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY > 0.5f;
                    } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                        // Mirror of the case above: an upward move (negative delta) at the bottom,
                        // or any move while the footer is partly shown.
                        handledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true routes this and later events of the gesture to onTouchEvent.
        return handledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    // Dividing by OFFSET_RADIO damps the pull: a 25px finger move scrolls 10px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // Neither end is ready, so the gesture is given up.
                    handledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Acts only if a pull was under way.
                if (handledTouchEvent) {
                    handledTouchEvent = false;
                    if (isReadyForPullDown()) {
                        // Only a release in RELEASE_TO_REFRESH starts a refresh. resetHeaderLayout
                        // runs after it, so it sees the REFRESHING state.
                        if (pullRefreshEnabled && pullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        // Runs whether or not a refresh started.
                        resetHeaderLayout();
                    } else if (isReadyForPullUp()) {
                        if (isPullLoadEnabled() && pullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // Pushing back up past 0 clamps the scroll at 0. For example, scrollY -6 with delta -10
        // gives 4, so the scroll goes to 0 rather than into the footer side.
        if (delta < 0 && oldScrollY - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // A downward finger gives a positive delta and so a negative scroll, revealing the header.
        scrollBy(0, -(int) delta);
        if (!isPullRefreshing()) {
            // Not updated while refreshing, so REFRESHING is kept. With headerHeight 80, scrollY
            // -90 gives RELEASE_TO_REFRESH and -50 gives PULL_TO_REFRESH.
            pullDownState = Math.abs(getScrollY()) > headerHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
            headerLayout.setState(pullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        // Mirror clamp for the footer: scrollY 6 with delta 10 gives -4, so the scroll goes to 0.
        if (delta > 0 && oldScrollY - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (!isPullLoading()) {
            // Same threshold rule as the header, using footerHeight.
            pullUpState = Math.abs(getScrollY()) > footerHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
            footerLayout.setState(pullUpState);
        }
    }

    /** While refreshing the header stays in view unless pushed mostly out; else it hides. */
    protected void resetHeaderLayout() {
        int scrollY = Math.abs(getScrollY());
        boolean refreshing = isPullRefreshing();
        // Worked with headerHeight 80: while refreshing, scrollY -60 goes back to 0, and -90
        // settles at -80, showing exactly the header. When not refreshing, it always returns to 0.
        if (refreshing && scrollY <= headerHeight) {
            smoothScrollTo(0, SCROLL_DURATION);
            return;
        }
        smoothScrollTo(refreshing ? -headerHeight : 0, SCROLL_DURATION);
    }

    protected void resetFooterLayout() {
        int scrollY = Math.abs(getScrollY());
        boolean loading = isPullLoading();
        if (loading && scrollY <= footerHeight) {
            smoothScrollTo(0, SCROLL_DURATION);
            return;
        }
        // Positive target: a running load settles with the whole footer shown.
        smoothScrollTo(loading ? footerHeight : 0, SCROLL_DURATION);
    }

    private void smoothScrollTo(int newScrollY, long duration) {
        if (scrollAnimator != null) {
            // Cancelled before the equality check, so an animation heading elsewhere stops even
            // when no new one starts.
            scrollAnimator.cancel();
        }
        int oldScrollY = getScrollY();
        if (oldScrollY == newScrollY) {
            return;
        }
        // Duration 0, used by doPullRefreshing without smooth scroll, jumps straight to the
        // target.
        if (duration <= 0) {
            scrollTo(0, newScrollY);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(oldScrollY, newScrollY);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the absolute scroll position rather than adding to it.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
