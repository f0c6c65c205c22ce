// Stand-in for SmartRefreshLayout: a layout whose content can be pulled down to show a header and start a refresh.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Drives the pull from touch alone: a downward drag past the touch slop with the content at its
 * top moves the spinner, and setState tells the header and footer of each change; unlike the real
 * layout, there is no nested scrolling, pull-up loading or refresh listener.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /** Duration in ms of the spring back after a pull. */
    protected int f = 300;

    private View headerView;
    private View contentView;
    private View footerView;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** Ends a running refresh: the header shows it is done and springs back. */
    public void finishRefresh() {
        // The spring back starts at once, so RefreshFinish lasts only as long as the animation;
        // the real layout first waits for the finish delay the header asks for.
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
        }
        animateSpinner(0, RefreshState.None);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (headerView == null && child instanceof RefreshHeader) {
            headerView = child;
        } else if (footerView == null && child instanceof RefreshInternal) {
            footerView = child;
        } else if (contentView == null) {
            contentView = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == headerView) {
            headerView = null;
        } else if (child == footerView) {
            footerView = null;
        } else if (child == contentView) {
            contentView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int contentHeight = 0;
        if (contentView != null) {
            contentView.measure(exactWidth, heightMeasureSpec);
            contentHeight = contentView.getMeasuredHeight();
        }
        int loose = MeasureSpec.makeMeasureSpec(Math.max(height, 1), MeasureSpec.AT_MOST);
        if (headerView != null) {
            headerView.measure(exactWidth, loose);
        }
        if (footerView != null) {
            footerView.measure(exactWidth, loose);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, spinner, width, spinner + contentView.getMeasuredHeight());
        }
        if (headerView != null) {
            int headerHeight = headerView.getMeasuredHeight();
            headerView.layout(0, spinner - headerHeight, width, spinner);
        }
        // The footer always sits just below the bottom edge and is never pulled into view, unlike
        // the real layout's pull-up loading.
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        return headerView != null ? Math.max(headerView.getMeasuredHeight(), 1) : 1;
    }

    private boolean contentAtTop() {
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerView == null || state == RefreshState.Refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null || state == RefreshState.Refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                dragging = true;
                int maxDrag = headerHeight() * 5 / 2;
                // Half the finger travel, clamped to 2.5 header heights: a 120 px header and a 200
                // px drag give 100. The real layout damps the pull on an exponential curve
                // instead.
                int offset = (int) Math.max(0, Math.min(maxDrag, (ev.getY() - downY) / 2));
                moveSpinner(offset, true);
                setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    // This only updates the header and footer; the real layout would also call the
                    // listener set with setOnRefreshListener.
                    setState(RefreshState.Refreshing);
                    animateSpinner(headerHeight(), null);
                } else if (spinner > 0) {
                    setState(RefreshState.PullDownCanceled);
                    animateSpinner(0, RefreshState.None);
                } else {
                    setState(RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        requestLayout();
        if (headerView != null) {
            int height = headerHeight();
            ((RefreshInternal) headerView).a(isDragging, offset * 1f / height, offset, height, height * 5 / 2);
        }
    }

    private void animateSpinner(int target, final RefreshState endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && endState != null) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (headerView != null) {
            ((RefreshInternal) headerView).a(this, oldState, newState);
        }
        if (footerView != null) {
            ((RefreshInternal) footerView).a(this, oldState, newState);
        }
    }
}
