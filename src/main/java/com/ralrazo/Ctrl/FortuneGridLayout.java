/*
 * GridLayout that, after drawing its children, strokes two vertical lines at one and two thirds of
 * its width and one horizontal line at half its height, splitting it into six cells. Every
 * constructor sets up the line paint, and its color can be changed at run time.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;

public class FortuneGridLayout extends GridLayout {

    private Paint paint ;

    public FortuneGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs, defStyle);
    }

    public FortuneGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context,attrs,0);
    }

    public FortuneGridLayout(Context context) {
        super(context);
        initPaint(context,null,0);
    }

    private void initPaint(Context context, AttributeSet attrs, int defStyle)
    {
        paint   =   new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1f);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // This 1dp width, converted to pixels, replaces the 1px set above.
        paint.setStrokeWidth(ScreenUtil.dpToPx(1f));
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        drawGrid(canvas);
    }

    private void drawGrid(Canvas canvas)
    {
        // For a 300 by 200 view the lines fall at x = 100, x = 200 and y = 100.
        canvas.drawLine(1.0f*getWidth()/3, 0, 1.0f*getWidth()/3, getHeight(), paint);
        canvas.drawLine(2.0f*getWidth()/3, 0, 2.0f*getWidth()/3, getHeight(), paint);
        canvas.drawLine(0, 1.0f*getHeight()/2, getWidth(), 1.0f*getHeight()/2, paint);
    }

    /**
     * invalidate requests a redraw so the new color shows.
     */
    public void setLineColor(int color){
        this.paint.setColor(color);
        invalidate();
    }
}
