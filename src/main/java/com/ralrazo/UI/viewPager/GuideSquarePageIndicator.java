/*
 * Draws one outlined square per guide page and a filled square for the current page, and follows a
 * ViewPager as its page listener. setTotalPage sets the count and remeasures. setViewPager
 * registers the listener and sets the start page. The page callbacks update current and offset and
 * redraw.
 */
package com.ralrazo.UI.viewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of small squares under the guide pages, one per page, the current page's square filled.
 * With snap set the mark moves when a page is selected; otherwise it follows the swipe.
 */
public class GuideSquarePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Square side and spacing, 6dp each, converted to pixels by the screen density.
     */
    private final float size;
    private final float gap;
    private boolean snap;
    private int totalPage;
    private int current;
    /**
     * Fraction of the swipe from current toward the next page, from 0 to just under 1; used only
     * without snap.
     */
    private float offset;

    public GuideSquarePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        size = 6 * density;
        gap = 6 * density;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        requestLayout();
    }

    public void setViewPager(ViewPager pager, int currentPage) {
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(currentPage);
        current = currentPage;
        offset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squares plus the gaps between them. With 4 pages at density 2: 4*12 + 3*12 = 84 px, plus
        // padding. max keeps zero pages from producing a negative gap.
        int width = (int) (totalPage * size + Math.max(0, totalPage - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // One paint is shared, so its style is set before each pass: outlines first, then the fill
        // over the current square.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < totalPage; i++) {
            float x = left + i * (size + gap);
            canvas.drawRect(x, top, x + size, top + size, paint);
        }
        if (totalPage > 0) {
            paint.setStyle(Paint.Style.FILL);
            // Halfway from page 1 to page 2 without snap, offset 0.5 puts the fill 1.5 steps in,
            // between the two squares.
            float x = left + (current + (snap ? 0 : offset)) * (size + gap);
            canvas.drawRect(x, top, x + size, top + size, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // snap decides which of the two callbacks moves the mark: this one without snap,
        // onPageSelected with it.
        if (!snap) {
            current = position;
            offset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            current = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
