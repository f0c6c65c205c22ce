// Stand-in for the Indicator library's ScrollIndicatorView: a scrolling row of tab views with a slide bar under
// the current one; the tabs' colours follow the selection through an OnTransitionTextListener.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends MyHorizontalScrollView {
    private final LinearLayout tabContainer;
    private DrawableBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int currentItem;
    private float pageOffset;
    private OnItemSelectListener itemSelectListener;
    /** The tab the slide bar starts from while the pages scroll. */
    private int scrollPosition;

    /** Hears a tab picked by the user. */
    interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(DrawableBar bar) {
        scrollBar = bar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
        updateTransitions();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** The tab view at position (its parent is the tab row), or null. */
    public View getItemView(int position) {
        return tabContainer.getChildAt(position);
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    void setTabs(View[] tabs) {
        tabContainer.removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(position);
                    }
                }
            });
            tabContainer.addView(tabs[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        currentItem = Math.min(currentItem, Math.max(0, tabs.length - 1));
        pageOffset = 0;
        updateTransitions();
    }

    public void setCurrentItem(int position, boolean smooth) {
        currentItem = position;
        pageOffset = 0;
        updateTransitions();
        View tab = getItemView(position);
        if (tab != null) {
            int x = tabContainer.getLeft() + tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            if (smooth) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
    }

    void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        pageOffset = offset;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            float percent = i == position ? 1 - offset : (i == position + 1 ? offset : 0);
            if (transitionListener != null) {
                transitionListener.onTransition(tabContainer.getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    private void updateTransitions() {
        scrollPosition = currentItem;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            tab.setSelected(i == currentItem);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, i == currentItem ? 1 : 0);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabContainer.getChildAt(scrollPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabContainer.getChildAt(scrollPosition + 1);
        if (next != null && pageOffset > 0) {
            left += (next.getLeft() - left) * pageOffset;
            right += (next.getRight() - right) * pageOffset;
        }
        // the tab row stands inside the indicator's padding
        scrollBar.draw(canvas, tabContainer.getLeft() + (int) left, 0, tabContainer.getLeft() + (int) right, getHeight());
    }
}
