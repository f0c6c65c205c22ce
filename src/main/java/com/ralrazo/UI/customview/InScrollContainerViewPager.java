/*
 * A ViewPager meant to sit inside a vertically scrolling parent: it keeps horizontal drags for
 * itself and sets its own height to fit the page currently shown. Callers register page views by
 * position with putPageView. Both constructors install a PageChangeListener that calls
 * updateHeightForPage on each page selection, and setCurrentItem makes the same call; either way
 * the position is stored in currentPage. onMeasure then measures the registered view for
 * currentPage with unbounded height and forces the pager to exactly that height. With no
 * registered views, the height comes from a positive layout-param height, which is kept in
 * pageHeight after the first pass.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

public class InScrollContainerViewPager extends ViewPager {
    /**
     * Last height forced on the pager, in pixels; zero means none has been chosen yet, so
     * onMeasure falls back to the layout params.
     */
    private int pageHeight = 0;
    /**
     * Touch-down coordinates, compared on each move to decide whether the gesture is mainly
     * horizontal.
     */
    private float downX;
    private float downY;
    /**
     * Page views keyed by pager position; only the entry for currentPage is ever measured.
     */
    private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
    private int currentPage;

    public InScrollContainerViewPager(Context context) {
        super(context);
        OnPageChangeListener listener = new PageChangeListener();
        this.addOnPageChangeListener(listener);
    }

    public InScrollContainerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        OnPageChangeListener listener = new PageChangeListener();
        this.addOnPageChangeListener(listener);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false means the pager never leaves a drag to scrollable children inside a
        // page, so horizontal scrollers within a page do not get the swipe.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent is told not to intercept on down, and then on each move only while horizontal
        // travel exceeds vertical. For example, a move of 30px across and 10px down keeps the
        // pager in charge, while 10px across and 30px down hands the gesture back to the vertical
        // scroller. Cancel lifts the block.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_CANCEL:{//行为取消需要结束事件
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_DOWN:{//首先记录了落点的位置
                downX = ev.getX();
                downY =ev.getY();
                this.getParent().requestDisallowInterceptTouchEvent(true);//要使用自身的能力来处理事件
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                //在横向和纵向上的位移
                float xDis = Math.abs(ev.getX()-downX);
                float yDis = Math.abs(ev.getY()-downY);
                if (xDis > yDis) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);//进拦住，只允许自身处理
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
        }
        // The event always reaches the normal pager handling; only the parent's interception is
        // adjusted here.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() == 0)
        {
            // Without registered pages, the first pass forces an exact height only if the layout
            // params hold a positive pixel height such as 300; MATCH_PARENT and WRAP_CONTENT are
            // negative, so they leave the incoming spec in place.
            if (pageHeight == 0)//在第一次使用的时候高度的问题还是要使用自己的来的啊~~~
            {
                ViewGroup.LayoutParams  params = this.getLayoutParams();
                if (params != null)
                {
                    if (params.height > 0)
                    {
                        this.pageHeight = params.height;
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);//高度的

                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Once a height is stored, every later pass reuses it until a page view is
                // registered.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
            }
        }
        else {
            View view = pageViews.get(currentPage);
            if (view != null) {
                // Measuring with UNSPECIFIED lets the page report its full natural height, which
                // then becomes the exact height of the pager. If the current page has no
                // registered view, the previous pageHeight is kept.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                pageHeight = view.getMeasuredHeight();
            }
            int heightMeasureSpecCustom = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpecCustom);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(item, smoothScroll);
        // Runs after the page switch, so the next measure pass sizes the pager for the new item.
        updateHeightForPage(item);
    }

    public void updateHeightForPage(int position)
    {
        // currentPage is stored even when no view is registered yet, so a later putPageView for
        // this position is picked up by onMeasure.
        this.currentPage = position;
        View view = null;
        if (pageViews != null) {
            view = pageViews.get(currentPage);
        }

        if (view != null)//初始化或者重新布置的情况
        {
            //设置高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
            if (params == null) {
                // pageHeight here is the value from the latest measure pass, not a fresh
                // measurement of this page.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);//要处理高度的问题
                setLayoutParams(params);
            } else {
                if (params.height != pageHeight) {
                    params.height = pageHeight;
                }
            }
        }
    }

    public void putPageView(View view, int page) {
        pageViews.put(page, view);
    }

    public void removePageView(int position) {
        pageViews.remove(position);
    }


    //在viewpager 里面需要监控页面的滚动
    class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            //viewpager滑动的时候设置一个高度来解决不同view的高度问题
            updateHeightForPage(position);
        }


    }

}
