/*
 * Draws over a RecyclerView a vertical line at x = lineX across the visible rows, plus a
 * horizontal separator under each visible child, all with one paint that is set up in the
 * constructor. lineX starts at 0 until setLineX is called. The vertical line starts at the first
 * visible child's top and stops at the last row's bottom, or at the footer's top when the last
 * visible view is the footer.
 */
package com.peltaren.calendar.UI.huangli.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述: RecyclerView 滚动时，画线 ItemDecoration
 */
public class LunarHourDetailItemDecoration extends RecyclerView.ItemDecoration {

    private Paint linePaint;
    private int lineX;
    private int leftPadding;
    private int rightPadding;
    private int topOffset;
    private Context context;

    public LunarHourDetailItemDecoration(Context context, int lineColor) {
        this.context = context;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Paint units are pixels, so lines are 2 px wide regardless of screen density.
        linePaint.setStrokeWidth(2);
        linePaint.setColor(lineColor);

    }

    public void setLineX(int lineX) {
        this.lineX = lineX;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
        // An empty list draws nothing, and getChildAt(0) would have no child to return.
        if (parent.getChildCount() == 0) {
            return;
        }

        View child = parent.getChildAt(0);
        int top = child.getTop();

        // Only adapter position 0 gets the top offset, so the line starts lower only when the list
        // is scrolled to its very top.
        if (parent.getChildAdapterPosition(child) == 0) {
            top = top + topOffset;
        }

        int bottom = 0;
        View lastChild = parent.getChildAt(parent.getChildCount() - 1);
        int pos = parent.getChildAdapterPosition(lastChild);
        // 819: BaseQuickAdapter footer view type
        if (parent.getAdapter().getItemViewType(pos) != 819) {
            // The end is clipped to the parent's height. For example, with a height of 1000 and a
            // last child whose bottom is 1080, the line ends at 1000.
            bottom = Math.min(parent.getHeight(), lastChild.getBottom());
        } else {
            bottom = Math.min(parent.getHeight(), lastChild.getTop());
        }

        // The start is clamped to 0, so a first child that is partly scrolled off does not push
        // the line's start above the view.
        c.drawLine(lineX, Math.max(top, 0), lineX, bottom, linePaint);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view == null) {
                continue;
            }

            int y = view.getBottom();
            if (y < 0 || y > parent.getHeight()) { //不在可见范围内
                continue;
            }

            // The separator spans from leftPadding to the parent's width minus rightPadding, at
            // the child's bottom edge.
            c.drawLine(leftPadding, y, parent.getWidth() - rightPadding, y, linePaint);
        }
    }
}
