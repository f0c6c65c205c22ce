/*
 * Draws a circular dial for one 24-hour weather period: a translucent ring with cross ticks,
 * day-of-month labels, up to four weather icons with captions, and a filled sector that sweeps
 * clockwise from the 9 o'clock position to the current time. setData stores the hourly list and
 * date, picks day or night mode through SixHourUtil, and computes currentIndex, the target sweep
 * in degrees. onSizeChanged builds the paints and the dial rectangle once, centered in the view.
 * onDraw renders everything and then keeps posting redrawTask, so progress climbs 5 degrees per
 * frame until it reaches currentIndex. Scaled icons are held as soft references in a SparseArray
 * and are released by recycleBitmaps.
 */
package com.ralrazo.UI.sixhourweather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.ralrazo.CommData.CityWeather;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HourlyWeather;
import com.ralrazo.UI.R;
import com.nd.calendar.util.DensityUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class SixHoursSector extends View {

    private Context context;
    private Resources resources;
    private Paint ringPaint;
    private Paint fillPaint;
    private Paint arcPaint;
    private Paint textPaint;

    private int viewWidth; // 控件宽
    private int viewHeight; // 控件高
    /**
     * paddingLeft and paddingTop are not the view's padding. onSizeChanged sets them to the
     * top-left corner of the dial's square, so paddingLeft + radius is the dial's horizontal
     * center and paddingTop + radius its vertical center.
     */
    private int paddingLeft;
    private int paddingTop;
    private int radius = 160; // 半径

    private RectF arcRect;
    /**
     * Sweep angle in degrees that is currently drawn. It only grows toward currentIndex, except
     * that setData pulls it down when a new target is smaller.
     */
    float progress = 0.0F;
    private int tickLength = 150; // 初始指针长度
    private int screenWidth;
    private int iconSize;
    private int textSize;
    private int smallTextSize;
    private int margin;
    private int normalColor;
    private int nightColor;
    private float strokeWidth;
    /**
     * Target sweep in degrees at one degree per four minutes since the period start, so a full
     * 24-hour period is exactly 360.
     */
    int currentIndex;

    private List hourList = null;
    private DateInfo dateInfo = null;
    private boolean isToday;

    private boolean isNight = false; // 晨光和夜光时段

    private String cityKey = null;

    /**
     * Maps a drawable resource id to a SoftReference holding that bitmap already scaled to
     * iconSize. Each icon is decoded once, until the garbage collector clears the reference or
     * recycleBitmaps runs.
     */
    private SparseArray bitmapCache = new SparseArray();

    public SixHoursSector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = this.context.getResources();

        initDimensions();
    }

    private void initDimensions(){
        // Every size is scaled against a 320-pixel-wide reference with integer division. On a
        // 720-pixel screen, radius = 720*92/320 = 207, tickLength 173, iconSize 90, textSize 31,
        // smallTextSize 29 and margin 15.
        screenWidth = resources.getDisplayMetrics().widthPixels;
        radius =     (screenWidth * 92)/320;
        tickLength =(screenWidth * 77)/320;
        iconSize =   (screenWidth * 40)/320;
        textSize =   (screenWidth * 14)/320;
        smallTextSize = (screenWidth * 13)/320;
        margin =     (screenWidth * 7)/320;
        strokeWidth = resources.getDimension(R.dimen.hour_dial_width);
        normalColor = this.resources.getColor(R.color.hour_temperture_temperture_high_color);
        nightColor = this.resources.getColor(R.color.hour_temperture_temperture_low_color);
    }


    public void setData(CityWeather weatherData, DateInfo dateInfo, boolean isToday){
        List list = weatherData.getSixHourWeathers();
        // Both branches leave cityKey equal to weatherData.getCityCode(), null included.
        if (!TextUtils.isEmpty(cityKey)) {
            if (!cityKey.equals(weatherData.getCityCode())) {
                cityKey = weatherData.getCityCode();
            }
        } else {
            cityKey = weatherData.getCityCode();
        }

        this.hourList = list;
        this.dateInfo = dateInfo;
        // isNight selects which period the dial covers. As computeIndex shows, that period starts
        // at 20:00 in night mode and at 08:00 otherwise.
        isNight = SixHourUtil.isNightPeriod(this.dateInfo);
        this.isToday = isToday;
        // computeIndex reads both isNight and dateInfo, so it has to run after they are assigned.
        computeIndex();
        // Clamping makes an earlier time shrink the drawn sector at once. A larger target is
        // reached step by step through the onDraw animation instead.
        if (progress > currentIndex) {
            progress = currentIndex;
        }
        invalidate();
    }

    /** 计算进度目标值 */
    private void computeIndex(){
        // 以当前时间距起点的分钟数/4作为目标角度
        if (isNight) {
            // A time before the period's start hour belongs to the period that began the previous
            // day, which is why 4 or 16 hours are added. Night mode at 22:30 gives (2*60+30)/4 =
            // 37. Day mode at 10:00 gives 120/4 = 30, and at 03:00 it gives (19*60)/4 = 285.
            if (dateInfo.hour >= 20) {//20~24
                currentIndex = ((dateInfo.hour - 20) * 60 + dateInfo.minute) / 4;
            } else {    //0~20
                currentIndex = ((4 + dateInfo.hour) * 60 + dateInfo.minute) / 4;
            }
        } else {
            if (dateInfo.hour >= 8) {
                currentIndex = ((dateInfo.hour - 8) * 60 + dateInfo.minute) / 4;
            } else {
                currentIndex = ((16 + dateInfo.hour) * 60 + dateInfo.minute) / 4;
            }
        }
    }

    private void initPaints(int left, int top, int right, int bottom) {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        // 0x00FFFFFF is white with zero alpha. setAlpha(51) then changes only the alpha, so the
        // ring and ticks are drawn white at 51/255 opacity.
        ringPaint.setColor(0x00FFFFFF);
        ringPaint.setAlpha(51);// 20%不透明度
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(resources.getColor(R.color.hour_dial_text_color));
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(resources.getColor(R.color.hour_sector_fill_anim_color));
        
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        //弧线宽度
        arcPaint.setStrokeWidth(resources.getDimension(R.dimen.hour_dial_arc_line_width));
        
        // arcRect is the square that bounds the dial; both drawArc calls use it.
        arcRect = new RectF(left,top,right,bottom);
    }
    
    /**
     * 画扇形进度
     */
    private void drawProgress(Canvas canvas){
        // arcRect stays null until the first onSizeChanged, so a draw before layout paints
        // nothing.
        if(arcRect != null){
            // drawDial has to run first. It sets arcPaint's day or night color, which the outline
            // below uses, and it puts the ring and ticks underneath the sector.
            drawDial(canvas);
        	// A start angle of -180 is the 9 o'clock position, and positive sweeps run clockwise.
        	// useCenter true fills a pie slice; the next call passes false and strokes only the
        	// outer arc.
        	canvas.drawArc(arcRect, -180, progress, true, fillPaint);
	        //画弧线		
	        canvas.drawArc(arcRect, -180, progress, false, arcPaint);
        }
    }

    // 逐帧推进扇形进度
    private Runnable redrawTask = new Runnable() {
        public void run() {
            // The sweep advances five degrees per frame, so a target of 285 takes 57 frames.
            progress += 5;
            if (progress > currentIndex) {
                progress = currentIndex;
            }
            SixHoursSector.this.invalidate();
        }
    };
    
    /**
     * 画六小时扇形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            drawProgress(canvas);
            // Each draw posts one more step while the sweep is short of its target, which forms
            // the animation loop with redrawTask. The loop stops once redrawTask has clamped
            // progress to currentIndex.
            if (progress < currentIndex) {
                post(redrawTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * 设置控件大小
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // 默认宽 = 盘宽 + 两侧边距（padding）
            result = radius * 2 + getPaddingLeft() + getPaddingRight();
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY)
            result = specSize; // 确定
        else
            result = radius * 2 + getPaddingTop() + getPaddingBottom(); // 默认高 = 盘径 + 上下边距（padding）
        return result;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽高
        this.viewWidth = w;
        this.viewHeight = h;
        // These offsets center a square of side 2*radius in the view. With w = 600 and radius 207,
        // the dial's left edge is at 300 - 207 = 93.
        paddingLeft = w / 2 - radius;
        paddingTop = h / 2 - radius;
        // The paints and arcRect are built only on the first size change. Later size changes
        // update the offsets but keep the first rectangle.
        if(arcRect == null)
        	initPaints(w/2 - radius , h/2 - radius , w/2 + radius , h/2 + radius);
        invalidate();
    }
    
    
    private void drawDial(Canvas canvas) {
        try {
            arcPaint.setColor(normalColor);
            if (isNight) {
                arcPaint.setColor(nightColor);
            }

            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ringPaint);
            // The horizontal line spans tickLength on each side of the center. The vertical one is
            // drawn as two halves that end strokeWidth/2 above and below the center, leaving a gap
            // one stroke wide where the horizontal line crosses, so the translucent paint is not
            // laid twice there.
            ringPaint.setStrokeWidth(strokeWidth);
            // 指针位置
            canvas.drawLine(paddingLeft + radius - tickLength, viewHeight / 2,
                    paddingLeft + radius + tickLength, viewHeight / 2, ringPaint);
            canvas.drawLine(viewWidth / 2, paddingTop + radius - tickLength, viewWidth / 2, paddingTop
                    + radius - (strokeWidth / 2), ringPaint);
            canvas.drawLine(viewWidth / 2, paddingTop + radius + (strokeWidth / 2), viewWidth / 2,
                    paddingTop + radius + tickLength, ringPaint);

            drawContent(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawContent(Canvas canvas) {
        drawDayNumbers(canvas);
        drawHourIcons(canvas);
    }

    private void drawDayNumbers(Canvas canvas) {
        try {
            textPaint.setColor(resources.getColor(R.color.hour_dial_text_color));
            textPaint.setTextSize(textSize);
            int day = dateInfo.day;
            DateInfo nextDateInfo = new DateInfo(dateInfo);

            if (isNight) { // 夜间时段以20:00为界
                // In night mode, an hour before 20:00 means the period began at 20:00 the previous
                // day, so the first label shows yesterday's day number. addDays is only ever
                // handed the copy, never dateInfo itself.
                if (dateInfo.hour < 20) {
                    day = DensityUtil.addDays(-1, nextDateInfo).day;
                }
                textPaint.setTextAlign(Paint.Align.RIGHT);
                // In the night layout, the start day sits left of the top tick, and the following
                // day sits right of it and again at the bottom.
                canvas.drawText(day + "日", viewWidth / 2 - margin, paddingTop + textSize + margin,
                        textPaint);

                int nextDateOfNightDeckLeft = 0;
                // If the start day is today, the second label is tomorrow; otherwise the period
                // began yesterday and the second label is today. At 03:00 on the 15th the labels
                // read 14 and 15; at 22:00 on the 15th they read 15 and 16.
                if (day == dateInfo.day) {
                    nextDateInfo = DensityUtil.addDays(1, nextDateInfo);
                    nextDateOfNightDeckLeft = nextDateInfo.day;
                } else {
                    nextDateOfNightDeckLeft = dateInfo.day;
                }

                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(nextDateOfNightDeckLeft + "日", viewWidth / 2 + margin, paddingTop
                        + textSize + margin, textPaint);

                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(nextDateOfNightDeckLeft + "日", viewWidth / 2, paddingTop + radius
                        * 2 - margin, textPaint);
            } else {
                // Day mode uses the same rule with 08:00 as the boundary. The start day is
                // centered at the top and placed right of the bottom tick, and the following day
                // goes left of the bottom tick.
                if (dateInfo.hour < 8) {
                    day = DensityUtil.addDays(-1, nextDateInfo).day;
                }
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(day + "日", viewWidth / 2, paddingTop + textSize + margin,
                        textPaint);

                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(day + "日", viewWidth / 2 + margin, paddingTop + radius * 2
                        - textSize + margin / 2, textPaint);

                int nextDate = 0;
                if (day == dateInfo.day) {
                    nextDateInfo = DensityUtil.addDays(1, nextDateInfo);
                    nextDate = nextDateInfo.day;
                } else {
                    nextDate = dateInfo.day;
                }

                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(nextDate + "日", viewWidth / 2 - margin, paddingTop + radius * 2
                        - textSize + margin / 2, textPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawHourIcons(Canvas canvas) {
        int position = 0;
        // When hourList is null, nothing is drawn here at all, not even a hint.
        if (hourList != null) {
            int nowIndex = SixHourUtil.getNowIndex(dateInfo);
            int index = SixHourUtil.findStartIndex(hourList, nowIndex, isNight);
            int endIndex = 0;
            // A negative start index means there is no usable entry and produces the no-data hint.
            // Otherwise the hint also appears whenever index..endIndex is not exactly four
            // entries, and the icons that do exist are still drawn.
            if (index >= 0) {
                endIndex = SixHourUtil.findEndIndex(hourList, index, isNight);
                // 不足四个时段时显示提示
                if (3 != endIndex - index) {
                    drawEmptyHint(canvas, index < 0, isToday);
                }
            } else {
                drawEmptyHint(canvas, index < 0, isToday);
            }

            if (index >= 0) {
                // position counts only non-null entries, so a null entry does not leave an empty
                // quadrant. drawIcon and drawLabel ignore any position above 3.
                for (int j = index; j <= endIndex; j++) {
                    HourlyWeather weather = (HourlyWeather) hourList.get(j);
                    if (weather != null) {
                        try {
                            // 无图标时使用默认天气图标
                            int iconIndex = weather.iconId < 0 ? 2130838712
                                    : weather.iconId;

                            // A negative iconId is replaced by one fixed constant, which is then
                            // used as both the drawable resource id and the cache key. The cache
                            // is checked first, and a miss decodes and caches the icon through
                            // loadIcon.
                            Bitmap bitmap = getCachedIcon(iconIndex);
                            if (bitmap == null) {
                                bitmap = loadIcon(iconIndex);
                            }
                            drawIcon(canvas, bitmap, position);

                            drawLabel(canvas, weather.weatherText, position);
                            position++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, int position) {
        // Positions follow the sweep clockwise from 9 o'clock: 0 is the top-left quadrant, 1
        // top-right, 2 bottom-right and 3 bottom-left. On the left, x = center - 1.25*iconSize
        // puts the icon's right edge iconSize/4 left of the vertical tick; right-side icons start
        // iconSize/4 right of it. Upper icons sit iconSize + textSize + margin above the center,
        // which leaves room for their caption.
        switch (position) {
        case 0:
            canvas.drawBitmap(icon, paddingLeft + radius - iconSize * 5 / 4, paddingTop + radius
                    - iconSize - textSize - margin, null);
            break;
        case 1:
            canvas.drawBitmap(icon, paddingLeft + radius + iconSize / 4, paddingTop + radius
                    - iconSize - textSize - margin, null);
            break;
        case 2:
            canvas.drawBitmap(icon, paddingLeft + radius + iconSize / 4, paddingTop + radius, null);
            break;
        case 3:
            canvas.drawBitmap(icon, paddingLeft + radius - iconSize * 5 / 4, paddingTop + radius,
                    null);
            break;
        default:
            break;
        }
    }

    private void drawLabel(Canvas canvas, String text, int position) {
        textPaint.setColor(resources.getColor(R.color.hour_dial_weather_color));
        textPaint.setTextSize(smallTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Captions are centered at center ± 0.75*iconSize, the horizontal middle of the matching
        // icon from drawIcon. Upper captions use a baseline margin above the center; lower ones
        // sit smallTextSize below the bottom of their icon.
        switch (position) {
        case 0:
            canvas.drawText(text, paddingLeft + radius - iconSize * 3 / 4, paddingTop + radius
                    - margin, textPaint);
            break;
        case 1:
            canvas.drawText(text, paddingLeft + radius + iconSize * 3 / 4, paddingTop + radius
                    - margin, textPaint);
            break;
        case 2:
            canvas.drawText(text, paddingLeft + radius + iconSize * 3 / 4, paddingTop + radius
                    + iconSize + smallTextSize, textPaint);
            break;
        case 3:
            canvas.drawText(text, paddingLeft + radius - iconSize * 3 / 4, paddingTop + radius
                    + iconSize + smallTextSize, textPaint);
            break;
        default:
            break;
        }
    }

    private void drawEmptyHint(Canvas canvas, boolean noData, boolean isToday) {
        int hintSize = 0;
        int y2 = 0;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        textPaint.setColor(resources.getColor(R.color.climate_text_color_white));
        // hintSize is the x of the view's center, where CENTER-aligned text is anchored.
        hintSize = viewWidth / 2;
        y2 = (viewHeight - margin) / 2;
        int y3 = viewHeight / 2 + textSize;
        // With data but fewer than four slots, a single line is drawn tickLength/2 lower, in the
        // bottom half. With no data, two lines are drawn, the second a text height below the
        // center, and isToday picks their wording.
        if (!noData) {
            y2 = y2 + tickLength / 2;
            canvas.drawText(resources.getString(R.string.no_data_has_another_part_hour), hintSize,
                    y2, textPaint);
        } else {
            if (isToday) {
                canvas.drawText(resources.getString(R.string.no_data_has_tomorrow_weather_hint),
                        hintSize, y2, textPaint);
                canvas.drawText(resources.getString(R.string.no_data_has_another_part_hour),
                        hintSize, y3, textPaint);
            } else {
                canvas.drawText(resources.getString(R.string.sixhour_missing_weather_yesterday),
                        hintSize, y2, textPaint);
                canvas.drawText(resources.getString(R.string.sixhour_missing_weather_tomorrow),
                        hintSize, y3, textPaint);
            }
        }
    }

    private Bitmap loadIcon(int icon) {
        Bitmap resizedIcons = null;
        Bitmap icons = BitmapFactory.decodeResource(resources, icon);
        Bitmap icons2 = null;
        try {
            // The icon is scaled to an iconSize square. In finally, the full-size decode is
            // recycled unless createScaledBitmap returned that same object, which it may do when
            // no resize is needed, so the bitmap being cached is never recycled here.
            resizedIcons = Bitmap.createScaledBitmap(icons, iconSize, iconSize, true);
            if (resizedIcons != null) {
                bitmapCache.put(icon, new SoftReference(resizedIcons));
                icons2 = resizedIcons;
            }
        } finally {
            if (icons != null && icons != resizedIcons) {
                icons.recycle();
            }
        }

        // null is returned only when scaling produced no bitmap, and in that case nothing is
        // cached.
        if (icons2 != null) {
            return icons2;
        }
        return null;
    }

    private Bitmap getCachedIcon(int index) {
        Bitmap cachedBitmap = null;
        // Returns null when the id was never cached, when its soft reference has been cleared, or
        // when the bitmap was recycled. The caller then reloads the icon through loadIcon.
        if (bitmapCache.indexOfKey(index) >= 0) {
            cachedBitmap = (Bitmap) ((SoftReference) bitmapCache.get(index)).get();
        }

        if (cachedBitmap != null  && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        }

        return null;
    }

    public void recycleBitmaps() {
        int n = bitmapCache.size();
        // Recycles every cached bitmap that is still reachable and then empties the cache, so the
        // next draw decodes its icons afresh.
        for (int i = 0; i < n; i++) {
            try {
                Bitmap bitmap = (Bitmap) ((SoftReference) bitmapCache.valueAt(i)).get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bitmapCache.clear();
    }
}
