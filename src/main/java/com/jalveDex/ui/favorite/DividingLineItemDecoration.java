/*
 * Draws a horizontal line at the top edge of each visible RecyclerView row, inset by the given
 * left and right margins. It draws in onDrawOver, after the rows themselves, and reserves no item
 * offsets, so each line lies over the top of a row's content instead of taking space between rows.
 */
package com.jalveDex.ui.favorite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividingLineItemDecoration extends RecyclerView.ItemDecoration
{
    private int leftMargin;
    private int rightMargin;
    private Paint paint;

    public DividingLineItemDecoration(int leftMargin, int rightMargin, int color)
    {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // No stroke width is set, so the Paint keeps its default width of 0, which Android draws
        // as a one-pixel hairline.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        //递交处理的时候是在子View处理后
        if (parent.getChildCount() == 0)
        {
            return;
        }

        int width = parent.getWidth();

        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            // Example: scrolled to the top, child 0 is adapter position 0 and gets no line above
            // it; once scrolled so child 0 is position 5, its top edge gets a line.
            if (i == 0 && parent.getChildAdapterPosition(child) == 0)
            {
                continue;
            }

            int y = child.getTop();
            c.drawLine(leftMargin, y, width - rightMargin, y, paint);
        }
    }
}
