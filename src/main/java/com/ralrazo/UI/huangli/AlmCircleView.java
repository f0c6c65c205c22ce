/*
 * Draws a circular almanac dial: a background drawable scaled to the view's smaller side, an
 * optional pointer bitmap rotated about the view center, and a ring of twelve lucky or unlucky
 * characters. onSizeChanged must run before drawing, because every radius, text size and offset
 * comes from the current size. onDraw then paints the background, the pointer and the marks, in
 * that order.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

import java.util.Calendar;

public class AlmCircleView extends View{
    private Drawable dialBackground;                //背景

    private boolean showLuopan = false;             //罗盘
    private Bitmap luopanBitmap = null;

    private RectF dialBounds = new RectF();
    private int dialSize;     // 罗盘尺寸
    private int dialWidth;  // 背景图的宽
    private int dialHeight;  // 背景图的高

    /**
     * 每个刻度占15度
     */
    private final int angleStep = 15;

    /**
     * 共24段
     */
    private final int segmentCount = 24;

    /**
     * 转动变量
     */
    private int rotationStep = 0;

    /**
     * Radius of the ring of marks. It is set in onSizeChanged and read by drawLuckyMarks;
     * markOffset below is set in the same place.
     */
    private float markRadius = 0.f;
    private int markOffset = 1;

    private Paint bitmapPaint;
    private Paint textPaint;
    private boolean[] luckyFlags;

    public AlmCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);

        dialBackground = getResources().getDrawable(R.drawable.bg_alm_circle_dark);
        luopanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_luopan);

        if(dialBackground != null){
            dialWidth = dialBackground.getIntrinsicWidth();
            dialHeight = dialBackground.getIntrinsicHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        try {
            int xcenter = w / 2;
            int ycenter = h / 2;
            dialSize = Math.min(w, h);

            // The math is integer before it reaches the float. A dialSize of 480 gives
            // 144*480/320/2 = 108 px radius, text size 24*480/480 = 24, dialHalf 240,
            // dialCircleHalf 168 and markOffset 7, and all of these scale linearly with the
            // smaller side.
            markRadius  = 144 * dialSize / 320 / 2;
            int textSize = 24 * dialSize / 480;
            textPaint.setTextSize(textSize);

            int dialHalf = dialSize / 2;
            // The background is a square of side dialSize centered in the view, so a non-square
            // view leaves margins on its longer axis.
            dialBackground.setBounds(xcenter - dialHalf, ycenter - dialHalf, xcenter + dialHalf, ycenter + dialHalf);

            int dialCircleHalf = 224 * dialSize / 320 / 2;
            dialBounds = new RectF(xcenter - dialCircleHalf, ycenter - dialCircleHalf, xcenter + dialCircleHalf, ycenter + dialCircleHalf);

            markOffset = 7 * dialSize / 480;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawLuckyMarks(Canvas canvas){
        if(luckyFlags != null){
            int xcenter = getMeasuredWidth() / 2;
            int ycenter = getMeasuredHeight() / 2;

            // There are twelve marks, one every 30 degrees (two 15-degree steps). Angle 0 points
            // straight up, and angles grow clockwise because screen y points down. For i = 3 the
            // angle is 90, so x = markRadius and y = markOffset, which is the right edge of the
            // ring. luckyFlags needs at least 12 entries.
            for(int i = 0; i < 6 * 2; i++){
                int angle = angleStep * i * 2;

                float markX = (float)(markRadius * Math.sin(angle * Math.PI / 180));
                // drawText puts the text baseline at y, so adding markOffset moves each glyph down
                // by a size-scaled amount.
                float markY = - (float)(markRadius * Math.cos(angle * Math.PI / 180)) + markOffset;
                // True draws 吉 in red, and false draws 凶 in blue.
                if(luckyFlags[i]){
                    textPaint.setColor(0xffe34e37);
                    canvas.drawText("吉", markX + xcenter, markY + ycenter, textPaint);
                }else{
                    textPaint.setColor(0xff5182dd);
                    canvas.drawText("凶", markX + xcenter, markY + ycenter, textPaint);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        try{
            //画背景
            dialBackground.draw(canvas);

            //画罗盘
            if(showLuopan){
                canvas.save();
                // The translation puts the bitmap's horizontal center and bottom edge at the view
                // center, and the rotation pivot (width/2, height) is that same point, so the
                // pointer swings around the dial center. With rotationStep 0 it is turned 15
                // degrees.
                canvas.translate(getMeasuredWidth() / 2 - luopanBitmap.getWidth() / 2, getMeasuredHeight() / 2 - luopanBitmap.getHeight());
                canvas.rotate(rotationStep * angleStep + angleStep, luopanBitmap.getWidth() / 2, luopanBitmap.getHeight());
                canvas.drawBitmap(luopanBitmap, 0, 0, bitmapPaint);
                canvas.restore();
            }

            //画吉凶标志
            drawLuckyMarks(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取当前小时
     */
    public int getTime(){
        // Gives the hour 0-23 from the default Calendar, which uses the device time zone.
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
