/*
 * Turns a drag past the content's edge into a refresh. onInterceptTouchEvent asks the subclass's
 * readiness checks whether a pull may start and sets beingDragged and currentMode. onTouchEvent
 * then feeds pullEvent, which scrolls the whole layout via setHeaderScroll and moves state from
 * PULL_TO_REFRESH to RELEASE_TO_REFRESH. Letting go calls setState, whose REFRESHING branch holds
 * the indicator in view and calls the listener, until onRefreshComplete resets and scrolls back.
 * Subclasses supply the scrollable view, its direction and the two readiness checks.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.nd.calendar.thirdparty.pulltorefresh.internal.LoadingLayout;

/**
 * A scrollable view (T) that refreshes when pulled past its start or end. An indicator above
 * (header) and one below (footer) sit outside the visible area and are pulled into view; letting go
 * past the indicator's height starts the refresh and tells the listener, onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends can be pulled. */
    public enum Mode {
        /**
         * MANUAL_REFRESH_ONLY shows the footer but cannot be pulled; only setRefreshing starts its
         * refresh.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        /**
         * When false, both touch handlers return false at once and no pull is tracked.
         */
        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    /** Told which end was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How many styled attributes the subclasses read (by index) in handleStyledAttributes. */
    private static final int STYLED_ATTRIBUTE_COUNT = 15;
    /**
     * The view moves half the finger's distance: a 100 px pull scrolls 50 px.
     */
    private static final float FRICTION = 2.0f;

    protected T refreshableView;
    /**
     * The modes allowed; currentMode is the end acting right now and is never BOTH.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private final AnimationStyle animationStyle;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private boolean showViewWhileRefreshing = true;
    /**
     * When false, touches made during a refresh are swallowed so the content cannot scroll.
     */
    private boolean scrollingWhileRefreshing = false;
    private boolean layoutVisibilityChangesEnabled = true;
    private OnRefreshListener refreshListener;
    private OnRefreshListener2<T> refreshListener2;
    private int touchSlop;
    /**
     * Where the pull began; the pull distance is measured from here, not from where dragging was
     * detected.
     */
    private float initialY;
    private float lastY;
    private boolean beingDragged;
    /**
     * Kept so a new smooth scroll can cancel one still running.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationStyle = AnimationStyle.ROTATE;
        // init runs inside this constructor, so subclass overrides it calls (createRefreshableView
        // and others) run before the subclass's own fields are initialised.
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        super(context);
        // mode is set before init so updateUIForMode lays out the indicators for it.
        this.mode = mode;
        animationStyle = style;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the content fill whatever the indicators leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // No attributes are declared for these views, so every index reads its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[STYLED_ATTRIBUTE_COUNT]);
        // The indicators exist only from here on; the addView override compares against them and
        // sees null until then.
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, typedArray);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, typedArray);
        handleStyledAttributes(typedArray);
        typedArray.recycle();
        // Called last, because it needs both indicators created.
        updateUIForMode();
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Reads the subclass's styled attributes; the base reads none. */
    protected void handleStyledAttributes(TypedArray typedArray) {
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new LoadingLayout(context, mode);
        // INVISIBLE rather than GONE, so the indicator still takes space and its size can be used
        // for padding.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /**
     * Holds only the indicators both requested and shown by the current mode; a later setMode does
     * not update a proxy already returned.
     */
    protected LoadingLayoutProxy createLoadingLayouts(boolean fromStart, boolean fromEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (fromStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (fromEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean fromStart, boolean fromEnd) {
        return createLoadingLayouts(fromStart, fromEnd);
    }

    /**
     * A view declared inside this one in a layout goes into the scrollable view when that is a
     * ScrollView; the scrollable view and the indicators themselves stay here.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // The indicators added by updateUIForMode also go through here, since the shorter addView
        // overloads end in this method; the identity checks keep them in this layout.
        if (child != refreshableView && child != headerLayout && child != footerLayout
                && refreshableView instanceof android.widget.ScrollView) {
            ((android.widget.ScrollView) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Puts the indicators the mode shows just outside the visible area. */
    protected void updateUIForMode() {
        // Removed first so a repeated call never adds a view that already has a parent.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            // Index 0 places the header before the content; the footer is appended after it.
            addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mode.showFooterLoadingLayout()) {
            addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshPadding();
        // BOTH starts out as a pull from the start; any other mode becomes the current mode as it
        // is.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    private void refreshPadding() {
        // Negative padding pushes the indicators outside the visible area: a 120 px header gives a
        // top padding of -120.
        int top = mode.showHeaderLoadingLayout() ? -getHeaderSize() : 0;
        int bottom = mode.showFooterLoadingLayout() ? -getFooterSize() : 0;
        setPadding(0, top, 0, bottom);
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        // Setting the same mode again does nothing.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    public final boolean isShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /** The indicators keep their visibility while the next header scroll moves them. */
    protected final void disableLoadingLayoutVisibilityChanges() {
        layoutVisibilityChangesEnabled = false;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final boolean isRefreshing() {
        // A manual refresh counts as refreshing too, so touch handling and onRefreshComplete treat
        // both alike.
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Starts a refresh as if the start had been pulled, showing the header. */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            // In other modes currentMode stays as it is, so MANUAL_REFRESH_ONLY scrolls to the
            // footer instead.
            if (mode == Mode.BOTH) {
                currentMode = Mode.PULL_FROM_START;
            }
            setState(State.MANUAL_REFRESHING);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        // Only one listener is kept: setting either kind clears the other.
        refreshListener = listener;
        refreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
        refreshListener = null;
    }

    /** At the very start of the content. */
    protected boolean isAtTop() {
        return isReadyForPullStart();
    }

    /** Scrolls the whole view: negative values show the header, positive ones the footer. */
    protected final void setHeaderScroll(int value) {
        if (layoutVisibilityChangesEnabled) {
            // Only the indicator being scrolled into view is shown, so the other one is never
            // drawn.
            headerLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
            footerLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // Scrolls this layout, not the content: -60 reveals the bottom 60 px of the header lying
        // above.
        scrollTo(0, value);
    }

    protected final void smoothScrollTo(int value) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // Animates from the current scroll over 200 ms, each frame through setHeaderScroll so
        // visibilities follow.
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), value);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    final void setState(State newState) {
        // Package-private: callers outside this class move the state through setRefreshing and
        // onRefreshComplete.
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(true);
                break;
        }
    }

    /** Shows the refresh running, then tells the listener. */
    protected void onRefreshing(boolean doScroll) {
        // Every indicator the mode shows switches to refreshing, not only the one that was pulled.
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            if (showViewWhileRefreshing) {
                // Scrolls so the active indicator is fully visible: the footer height down, or the
                // header height up.
                smoothScrollTo(currentMode == Mode.PULL_FROM_END || currentMode == Mode.MANUAL_REFRESH_ONLY
                        ? getFooterSize() : -getHeaderSize());
            } else {
                smoothScrollTo(0);
            }
        }
        // Called as soon as the animation starts, without waiting for it to finish.
        callRefreshListener();
    }

    private void callRefreshListener() {
        if (refreshListener != null) {
            // The single-callback listener, when set, is called instead of the two-callback one.
            refreshListener.onRefresh(this);
        } else if (refreshListener2 != null) {
            // Every current mode other than PULL_FROM_END, MANUAL_REFRESH_ONLY included, is
            // reported as a pull down.
            if (currentMode == Mode.PULL_FROM_END) {
                refreshListener2.onPullUpToRefresh(this);
            } else {
                refreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** Back to rest: indicators reset and scrolled out of view. */
    protected void onReset() {
        beingDragged = false;
        // Undoes disableLoadingLayoutVisibilityChanges for the next pull.
        layoutVisibilityChangesEnabled = true;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Indicator sizes are known only once measured, so the negative padding is computed again
        // here.
        refreshPadding();
        // Posted, so that the relayout runs after the current layout pass and applies the new
        // padding.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                // DISABLED and MANUAL_REFRESH_ONLY can never be pulled.
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getAction();
        // Lifting or cancelling ends any drag and lets the child keep the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once a drag has started, the rest of the gesture is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded only when a pull could begin here.
                if (isReadyForPull()) {
                    initialY = lastY = event.getY();
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollingWhileRefreshing && isRefreshing()) {
                    // Taken from the child so that the content does not scroll during a refresh.
                    return true;
                }
                if (isReadyForPull()) {
                    float diff = event.getY() - lastY;
                    // Example with a slop of 16: down at 100, move to 120 gives a diff of 20, so a
                    // start pull begins and lastY becomes 120.
                    if (Math.abs(diff) > touchSlop) {
                        if (diff > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                            currentMode = Mode.PULL_FROM_START;
                            beingDragged = true;
                        } else if (diff < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                            currentMode = Mode.PULL_FROM_END;
                            beingDragged = true;
                        }
                        // The reference point moves even when neither end could be pulled, so the
                        // slop is measured afresh from here.
                        lastY = event.getY();
                    }
                }
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (!scrollingWhileRefreshing && isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialY = lastY = event.getY();
                    // Claims the gesture when no child took the down event, so that later moves
                    // come here.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Releasing past the indicator without any listener does not refresh; it falls
                    // to a reset.
                    if (state == State.RELEASE_TO_REFRESH && (refreshListener != null || refreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else if (!isRefreshing()) {
                        setState(State.RESET);
                    } else {
                        // A drag made during a refresh only scrolls back; the refresh keeps
                        // running.
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** Moves the view with the pull (at half the finger's distance) and updates the state. */
    private void pullEvent() {
        int value;
        int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            // A pull from the end only scrolls down (value >= 0) and a pull from the start only
            // scrolls up (value <= 0), so moving back past the start point stops at 0.
            value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(value);
        // With a 120 px header, a 200 px pull gives -100 and PULL_TO_REFRESH; 260 px gives -130
        // and RELEASE_TO_REFRESH, and moving back changes the state back.
        if (value != 0 && !isRefreshing()) {
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(value)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(value)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }
}
