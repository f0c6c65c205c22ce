package thirdParty.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A wheel of items turned by touch (CalendarWheelView draws and turns it). This base holds what
 * every wheel shares: its background, the fading shadows at its top and bottom, an optional
 * drawable over its centre, and the scrolling parent that must not take its touches.
 */
public abstract class WheelView extends View {
    private static final int[] SHADOW_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private boolean drawShadow = true;
    private float shadowsScale = 1f;
    private Drawable centerDrawable;
    private ViewGroup scrollParent;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setViewAdapter(WheelAdapter adapter);

    public abstract WheelViewAdapter getViewAdapter();

    public abstract void setVisibleItems(int count);

    public abstract void setItemScale(float scale);

    public abstract int getCurrentItem();

    public abstract void setCurrentItem(int index, boolean animate);

    public abstract void setCurrentItem(int index);

    public abstract boolean isCyclic();

    public abstract void setCyclic(boolean cyclic);

    public abstract void addScrollingListener(OnWheelScrollListener listener);

    /** Rebuilds the item views; reset also drops the kept views and the scroll offset. */
    public abstract void rebuildItems(boolean reset);

    /** Turns the wheel by itemsToScroll items over time ms. */
    public abstract void smoothScroll(int itemsToScroll, int time);

    /** Whether the wheel has nothing to show. */
    abstract boolean isEmpty();

    /** The current item changed from oldItem to newItem. */
    protected abstract void onScrollChanged(int oldItem, int newItem);

    protected abstract void onScrollingStarted();

    protected abstract void onScrollingFinished();

    /** The user tapped the item newItem. */
    protected abstract void onItemChanged(int newItem);

    /** The wheel's background, a drawable or colour resource. */
    public void set_res_id_bg(int resId) {
        setBackgroundResource(resId);
    }

    public void set_is_draw_shadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        invalidate();
    }

    /** Height of each shadow as a share of half the wheel's height. */
    public void setShadowsScale(float scale) {
        this.shadowsScale = scale;
        invalidate();
    }

    /** Drawn over the centre of the wheel, at its own height; null draws nothing there. */
    public void setCenterDrawable(Drawable drawable) {
        this.centerDrawable = drawable;
        invalidate();
    }

    /** A scrolling view around the wheel, which must leave the wheel's touches to the wheel. */
    public void setScrollParent(ViewGroup parent) {
        this.scrollParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (scrollParent != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                scrollParent.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (centerDrawable != null) {
            int half = centerDrawable.getIntrinsicHeight() / 2;
            centerDrawable.setBounds(0, height / 2 - half, width, height / 2 + half);
            centerDrawable.draw(canvas);
        }
        if (drawShadow) {
            if (topShadow == null) {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
            }
            int shadowHeight = (int) (height / 2 * shadowsScale);
            topShadow.setBounds(0, 0, width, shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, height - shadowHeight, width, height);
            bottomShadow.draw(canvas);
        }
    }
}
