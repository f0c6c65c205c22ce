/*
 * Draws a week of luck as a bitmap sized from the smaller screen side. Each day's score becomes a
 * level from 1 to 5 shown as stacked blocks or a cropped image, with weekday labels below and
 * today's label in its own colour. When the data has error type 999 only its cause text is drawn,
 * centred. setSolidBlocks must be called before drawLuck to pick the style, and getCurrentValue
 * returns today's level from the last drawLuck. strokePaint is reconfigured during drawing, so its
 * state carries over between draws.
 */
package com.ralrazo.Widget.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;

public class WeeklyLuckBitmapRenderer {

    private Context context;
    private int blockWidth;
    private int blockHeight;
    private int bottomMargin;
    private int bitmapHeight;
    /**
     * Smaller of screen width and height in pixels, so the bitmap size does not depend on
     * orientation.
     */
    private int minSide;
    private int itemCount;
    /**
     * Level of the day labelled today in the last drawLuck; 0 when no such day or the error text
     * was drawn.
     */
    private int currentValue;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint blockPaint;
    private boolean solidBlocks = true;

    public WeeklyLuckBitmapRenderer(Context context) {
        this.context = context;
        initMetrics();
        initPaints();
    }

    /**
     * blockHeight is one solid block; bottomMargin is the baseline every block column stands on
     * and the offset for the labels below it.
     */
    private void initMetrics() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        minSide = dm.widthPixels;
        if(dm.heightPixels < minSide) {
            minSide = dm.heightPixels;
        }
        blockHeight = CalendarUtils.dpToPx(7.0F);
        bottomMargin = CalendarUtils.dpToPx(40.0F);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xffe4bd8f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
    }

    public void setSolidBlocks(boolean solid) {
        solidBlocks = solid;
    }

    /**
     * The bitmap is 19/20 of minSide wide and 1/5 high; for example minSide 1080 gives 1026 x 216.
     * Returns null if the bitmap cannot be created; errors while drawing are swallowed and the
     * partly drawn bitmap is still returned.
     */
    public Bitmap drawLuck(WeeklyLuck luck) {
        currentValue = 0;
        bitmapHeight = minSide / 5;
        int bitmapWidth = minSide  * 19 / 20;
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(bitmapWidth,
                    bitmapHeight, Bitmap.Config.ARGB_8888);
        }
        catch(java.lang.OutOfMemoryError e) {
            return bitmap;
        }
        catch(Exception e) {
            return bitmap;
        }

        try {
            Canvas canvas = new Canvas(bitmap);

            // error case: draw the cause text centered
            if (luck.iErrType == 999) {
                strokePaint.setAntiAlias(true);
                strokePaint.setColor(0xffe4bd8f);
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setStrokeWidth(1);
                strokePaint.setTextSize(17);

                String text = luck.sCause;
                int[] texts = measureText(text, strokePaint);
                // measureText gives half the width, so subtracting it from the centre x centres
                // the text; half the height is added to the centre y because drawText places the
                // baseline.
                float textLeft = -texts[0] + (bitmapWidth / 2);
                float textTop = +texts[1] / 2 + (bitmapHeight / 2);
                canvas.drawText(text, textLeft, textTop, strokePaint);
            } else {
                // A block is 1/21 of the width, one third of each weekday's 1/7 column; for
                // example 1026 px gives 48-px blocks.
                blockWidth = (bitmapWidth / 21);

                itemCount = luck.vecJxValue != null ? luck.vecJxValue.size() : 0;
                int[] blocks = new int[itemCount];
                int idx = 0;
                for (int i = 0; i < itemCount; ++i) {
                    blocks[idx++] = scoreToLevel(luck.vecJxValue.get(i).iFlowMingGValue);
                }

                float[] left = new float[itemCount];
                int leftStart = 0;

                // Gap that centres a block in its column, computed in integers: (146 - 48) / 2 =
                // 49 for a 1026-px width.
                float blockSpace = (bitmapWidth / 7 - blockWidth) / 2;
                float totalSpace = 0;

                // Seven labels Monday to Sunday, with today's short weekday name replaced by the
                // today string.
                String[] tags = getWeekDayLabels(luck);

                blockPaint = new Paint();
                blockPaint.setAntiAlias(true);
                blockPaint.setColor(0xffe4bd8f);
                blockPaint.setStyle(Paint.Style.FILL);
                blockPaint.setStrokeWidth(1);

                strokePaint.setAntiAlias(true);
                strokePaint.setColor(0xffe4bd8f);
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setStrokeWidth(1);
                strokePaint.setTextSize(13);

                for (int i = 0; i < itemCount; ++i) {
                    // Column start i*width/7 plus the centring gap; for example i = 2 at width
                    // 1026 gives 293 + 49 = 342.
                    left[i] = leftStart + i * bitmapWidth / 7 + blockSpace + totalSpace;
                    drawBlocks(left[i], blocks[i], canvas, blockPaint);

                    String tag = tags[i];
                    int[] tagSize = measureText(tag, strokePaint);
                    int tagCenter = tagSize[0];
                    float tagLeft;

                    // A label containing 今 is taken as today; its colour depends on the block
                    // style and its level becomes currentValue.
                    if (tag.indexOf("今") != -1) {
                        strokePaint.setColor(solidBlocks ? 0xff00ff00 : 0xfffe83fd);
                        currentValue = scoreToLevel(luck.vecJxValue.get(i).iFlowMingGValue);
                    } else {
                        strokePaint.setColor(Color.WHITE);
                    }

                    // Centres the label under the block, since tagCenter is half the label width.
                    tagLeft = left[i] - tagCenter + blockWidth / 2;
                    // Labels sit their own height plus 5 px below the block baseline.
                    float tagTop = tagSize[1] + 5 + bottomMargin;
                    canvas.drawText(tag, tagLeft, tagTop, strokePaint);
                }
            }
        }
        catch(java.lang.OutOfMemoryError e) {}
        catch(Exception e) {}

        return bitmap;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Solid style stacks value rectangles of blockHeight upward from bottomMargin, 1 px apart.
     * Image style draws the bottom value/5 of the widget_blocks image scaled into a column value/5
     * of bottomMargin tall.
     */
    private void drawBlocks(float left, int value, Canvas canvas, Paint paint) {
        if (solidBlocks) {
            for (int j = 0; j < value; ++j) {
                RectF rect1 = new RectF();
                rect1.left = left;
                rect1.right = left + blockWidth;

                rect1.bottom = bottomMargin - j * blockHeight - j;
                rect1.top = rect1.bottom - blockHeight;
                canvas.drawRect(rect1, paint);
            }
        } else { //draw image
            BitmapDrawable bd;

            try {
                bd = (BitmapDrawable) (context.getResources().getDrawable(R.drawable.widget_blocks));
                Bitmap imageBitmap = bd.getBitmap();
                int allHeight = imageBitmap.getHeight();
                int allWidth = imageBitmap.getWidth();

                // Clamps the level to 0..5 so the crop stays inside the image; for example an
                // image 100 px high with value 3 gives addY 40, so rows 40 to 100 are drawn.
                if (value > 5) {
                    value = 5;
                }
                if (value < 0) {
                    value = 0;
                }

                // crop the lower part of the image proportional to the level
                int addY = allHeight - value * allHeight / 5;
                Rect rect = new Rect(0, addY, allWidth, allHeight);
                RectF rect1 = new RectF();
                rect1.left = left;
                rect1.right = left + blockWidth;
                rect1.bottom = bottomMargin;
                rect1.top = rect1.bottom - value * bottomMargin / 5;
                canvas.drawBitmap(imageBitmap, rect, rect1, paint);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                //ignore exception
            }
        }
    }

    /**
     * Returns half the width and the full height of the text bounds for the given paint.
     */
    private int[] measureText(String text, Paint paint) {
        int[] textSize = new int[2];

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        textSize[0] = (rect.right - rect.left) / 2;
        textSize[1] = rect.bottom - rect.top;

        return textSize;
    }

    private String[] getWeekDayLabels(WeeklyLuck luck) {
        String[] tags;
        String ws1 = "周一,周二,周三,周四,周五,周六,周日";

        String wd = LunarCalendar.weekdayShort(LunarCalendar.now());
        ws1 = ws1.replace(wd, context.getResources().getString(R.string.today));
        tags = ws1.split(",");
        return tags;
    }

    /**
     * Maps a score to a level by 20-point bands: below 20 gives 1, 20 to 39 gives 2, up to 80 and
     * above giving 5; for example 65 gives 4, and negative scores give 1.
     */
    private int scoreToLevel(int score){
        int result=0;
        if(score<20){
            result = 1;
        } else if(score<40){
            result = 2;
        } else if(score<60){
            result = 3;
        } else if(score<80){
            result = 4;
        } else {
            result = 5;
        }
        return result;
    }
}
