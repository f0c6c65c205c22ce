/*
 * A ListView that places a banner container and a pull-to-refresh header as header views and
 * drives the header from touch events. dispatchTouchEvent watches down, move, up and cancel, then
 * always passes the event on to the list. The state field cycles through 3 (header hidden, idle),
 * 1 (pulling), 0 (pulled past the threshold) and 2 (header fully shown, refreshing). Each change
 * goes through updateHeaderState. A StateListener gets 0 when a pull begins, 1 on release past the
 * threshold and 2 on other releases or onRefreshFinished, and a PullRateListener gets the pull
 * distance against the header height.
 */
package com.dalneno.common_list_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalneno.util.NetworkUtils;

import java.lang.reflect.Method;

/**
 * 下拉刷新listview，顶部带有banner容器.
 */
public class PullToRefreshListView extends ListView {
    protected Context context = null;
    /**
     * 当前是否处于刷新状态
     */
    protected boolean refreshing = false;
    /**
     * 拖拽是否已经开始.
     */
    protected boolean dragStarted = false;
    /**
     * 头部宽度.
     */
    protected int headerWidth = 0;
    /**
     * 头部高度.
     */
    protected int headerHeight = 0;
    /**
     * 开始拖拽时的位置.
     */
    protected int touchStartY = 0;
    /**
     * 最后一次移动的位置.
     */
    protected float lastX = 0.0F, lastY = 0.0F;
    /**
     * 当前listview的状态.
     */
    protected int state = 3;
    /**
     * 是否允许下拉.
     */
    protected boolean pullEnabled = true;

    protected LayoutInflater inflater = null;
    protected PullToRefreshAbsHeader header = null;

    /**
     * One listener at a time, and setListener replaces it.
     */
    protected StateListener listener = null;

    protected LinearLayout bannerContainer = null;

    float[] temp = new float[12];

    public LinearLayout getBannerContainer() {
        return bannerContainer;
    }

    /**
     * 设置listview下拉刷新的状态监听器.
     *
     * @param listener 监听器，用于回调下拉，刷新等操作事件
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否允许下拉动作.
     *
     * @param enable true为允许
     */
    public void setPullEnable(boolean enable) {
        this.pullEnabled = enable;
    }

    /**
     * 收尾,所有初始化结束调用.
     */
    public void onInitFinished() {

    }

    /**
     * header加入前的 hook 点.
     */
    public void onHeaderAttached() {

    }

    /**
     * banner加入后的 hook 点.
     */
    public void onBannerAttached() {

    }

    /**
     * 初始化界面.
     *
     * @param context
     */
    protected void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // banner处理
        bannerContainer = (LinearLayout) inflater.inflate(R.layout.news_banner_container, null);
        this.addHeaderView(bannerContainer);
        onBannerAttached();

        // header处理
        if (this.header == null) {
            this.header = new PullToRefreshHeader(context);
        }
        // The header is measured before any layout so its height is known. headerHeight, including
        // the divider, is both the padding that hides it and the base of the pull threshold.
        measureHeader(header);
        headerHeight = header.getMeasuredHeight() + getDividerHeight();
        headerWidth = header.getMeasuredWidth();
        // 默认是隐藏
        header.setPadding(0, headerHeight * -1, 0, 0);
        header.invalidate();
        onHeaderAttached();
        // Passing false makes the pull header not selectable as a list item.
        this.addHeaderView(header, null, false);

        onInitFinished();
        this.state = 3;
        setListViewOverScrollModeNever(this);
    }

    public static void setListViewOverScrollModeNever(Object listView) {
        // The call goes through reflection and only on SDK 9 or later, and 2 is the platform's
        // OVER_SCROLL_NEVER value. Any failure is printed and ignored.
        if (NetworkUtils.getSdkVersion() >= 9) {
            try {
                Method setOverScrollMode = listView.getClass().getMethod(
                        "setOverScrollMode", int.class);
                setOverScrollMode.invoke(listView, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏Banner.
     */
    public void hideBanner() {
        try {
            if (bannerContainer != null) {
                bannerContainer.setVisibility(View.GONE);
                this.removeHeaderView(bannerContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The handlers only track the gesture, and the event is dispatched to the list in every
        // case, so normal scrolling goes on.
        if (true == pullEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleActionDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleActionUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleActionMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 取消时不触发刷新，直接恢复默认状态
                    if (0 == this.state) {
                        this.state = 1;
                    }
                    handleActionUp(event);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (header != null) {
            // The header is set to its end view before the adapter is attached.
            header.showEnd();
        }
        super.setAdapter(adapter);
    }

    public void completeHeader() {
        if (header != null) {
            header.showError();
        }
    }

    public PullToRefreshListView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * 更新header状态.
     */
    protected void updateHeaderState() {
        switch (this.state) {
            case 1: {
                if (header != null) {
                    // refreshing is true only just after a pull crossed the threshold, so
                    // showPullToRefresh gets true only when falling back from 0 to 1. It is cleared here
                    // so this happens once.
                    header.showPullToRefresh(this.refreshing);
                }
                this.refreshing = false;
            }
            break;
            case 0: {
                if (header != null) {
                    header.showReleaseToRefresh();
                }
            }
            break;
            case 3: {
                if (header != null) {
                    // State 3 hides the header again with negative padding, while state 2 below
                    // sets padding 0 so the whole header stays visible during the refresh.
                    header.setPadding(0, headerHeight * -1, 0, 0);
                    header.showIdle();
                }

            }
            break;
            case 2: {
                if (header != null) {
                    header.setPadding(0, 0, 0, 0);
                    header.showRefreshing();
                }
            }
            break;
            default: {
            }
        }
    }

    protected void measureHeader(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a zero parent spec the width follows the header's own layout width. A positive
        // fixed height is measured exactly, and any other height is left unspecified so the
        // content decides.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int heightSize = p.height;
        if (heightSize <= 0) {
            heightSize = 0;
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,
                heightSize > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, childHeightSpec);
    }

    public static interface StateListener {
        public void onStateChange(int state);
    }

    /**
     * 刷新完毕调用.
     */
    public void onRefreshFinished() {
        // showError runs first, then updateHeaderState for state 3 hides the header and calls
        // showIdle, and the listener then gets 2.
        this.state = 3;
        if (header != null) {
            header.showError();
        }
        updateHeaderState();
        notifyRefresh();
    }

    /**
     * 通知回调：下拉状态.
     */
    protected void notifyPullDown() {
        if (listener != null) {
            listener.onStateChange(0);
        }
    }

    /**
     * 通知回调：释放状态.
     */
    protected void notifyRelease() {
        if (listener != null) {
            listener.onStateChange(1);
        }
    }

    /**
     * 通知回调：刷新状态.
     */
    protected void notifyRefresh() {
        if (listener != null) {
            listener.onStateChange(2);
        }
    }

    // ~~~~~~~~  Event Handle
    protected void handleActionDown(MotionEvent e) {
        lastX = e.getX();
        lastY = e.getY();
    }

    /**
     * 处理up事件 - 根据不同的状态.
     *
     * @param e
     */
    protected void handleActionUp(MotionEvent e) {
        // The pull rate listener is reset to 0 on every up or cancel, whatever the state.
        if(pullRateListener != null) {
            pullRateListener.onPullRate(0);
        }
        // During a refresh (state 2) a release leaves the state alone, but the drag flags are
        // still cleared below.
        if (2 != this.state) {
            switch (this.state) {
                case 0: {
                    // 开始刷新
                    this.state = 2;
                    updateHeaderState();
                    notifyRelease();
                }
                break;
                case 1: {
                    // 恢复默认状态
                    this.state = 3;
                    updateHeaderState();
                    notifyRefresh();
                }
                break;
                case 3: {
                    // A release while idle still sends 2, so the listener gets 2 after ordinary
                    // taps too.
                    notifyRefresh();
                }
                break;
                default: {

                }
            }
        }
        this.dragStarted = false;
        this.refreshing = false;
    }

    /**
     * 处理move事件 - 根据下拉距离切换状态.
     *
     * @param event
     */
    protected void handleActionMove(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A drag starts only with the first row visible and its top at or below 2 px above the
        // edge, when this move step is more vertical than horizontal. For example, a step from
        // (100,200) to (103,210) gives dx 3 and dy 10, so the drag starts and touchStartY becomes
        // 210.
        if (!dragStarted && getFirstVisiblePosition() == 0) {
            int dx, dy;
            View temp = getChildAt(getFirstVisiblePosition());
            if (temp != null && temp.getTop() >= -2) {
                dx = (int) Math.abs(x - lastX);
                dy = (int) Math.abs(y - lastY);
                if (dy > dx) {
                    dragStarted = true;
                    touchStartY = y;
                }
            }
        }
        // The last point moves on every event, so dx and dy above measure one move step, not the
        // whole gesture.
        lastX = event.getX();
        lastY = event.getY();

        // Moves are ignored while refreshing or before a vertical drag has started.
        if (2 == this.state
                || false == dragStarted) {
            return;
        }

        if (state == 0) {
            setSelection(0);
            // The finger distance is halved. With headerHeight 100, a 150 px drag gives 75 and
            // returns to pulling, and a drag back to the start or above returns to idle.
            if ((y - touchStartY) / 2 < headerHeight && y - touchStartY > 0) {
                // 下拉
                state = 1;
                updateHeaderState();
            } else if (y - touchStartY <= 0) {
                // 回缩
                state = 3;
                updateHeaderState();
            }
        }
        if (1 == state) {
            setSelection(0);
            // 下拉状态（滑动完）到切换到另一个状态
            if ((y - touchStartY) / 2 >= headerHeight) {
                state = 0;
                refreshing = true;
                updateHeaderState();
            } else if (y - touchStartY <= 0) {
                // 回缩
                state = 3;
                updateHeaderState();
            }
        }
        // This is checked last, so a pull that starts from idle is first tested against the
        // threshold on the next move.
        if (3 == state && y - touchStartY > 0) {
            state = 1;
            updateHeaderState();
            notifyPullDown();
        }


        if (1 == state) {
            // 下拉
            header.setPadding(0, headerHeight * -1 + (y - touchStartY) / 2,
                    0, 0);

            if (pullRateListener != null) {
                // The rate uses the full distance, so it reaches 1.0 at a drag of headerHeight,
                // while the threshold needs twice that, a rate of 2.0.
                float rate = ((y - touchStartY) / ((float) headerHeight * 1.0f));
                pullRateListener.onPullRate(rate);
            }
        }
        if (state == 0) {
            // Past the threshold the padding grows above 0, leaving space above the header, as in
            // the same formula for pulling.
            header.setPadding(0, (y - touchStartY) / 2 - headerHeight, 0, 0);
            if (pullRateListener != null) {
                float rate = ((y - touchStartY) / ((float) headerHeight * 1.0f));

                pullRateListener.onPullRate(rate);
            }

        }

    }

    public interface PullRateListener {
        public void onPullRate(float rate);
    }


    private PullRateListener pullRateListener = null;

    public void setPullRateListent(PullRateListener pullRateListener) {
        this.pullRateListener = pullRateListener;
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
