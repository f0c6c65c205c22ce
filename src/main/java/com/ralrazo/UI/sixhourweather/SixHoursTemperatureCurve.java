/*
 * Draws a chart of up to four hourly high and low temperatures over a nine-line grid, with a
 * translucent rectangle that grows from the left edge to the x position of the current time.
 * setData stores the list and date, picks day or night mode through SixHourUtil, and fills
 * highTemps and lowTemps in computeTemps. onSizeChanged records size and padding, then
 * computeScale derives nowX and the per-frame speed. onDraw paints the grid, lines, dots and
 * labels, then the fill, and posts redrawTask until animX reaches nowX. Both series share one
 * vertical scale, and slots already passed are drawn in their own color.
 */
package com.ralrazo.UI.sixhourweather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralrazo.CommData.CityWeather;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HourlyWeather;
import com.ralrazo.UI.R;
import com.nd.calendar.util.ArrayUtil;
import com.nd.calendar.util.DensityUtil;

import java.util.List;

public class SixHoursTemperatureCurve extends View {

    private Context m_context;
    private Resources resources;
    private Paint fillPaint;
    private Paint gridPaint;
    private Paint curvePaint;
    private Paint textPaint;
    private Bitmap dotBitmap;
    private Bitmap lowDotBitmap;
    private Bitmap highlightBitmap;

    /**
     * The column layout always assumes four slots: x positions use pxWidth/4 no matter how many
     * values there are.
     */
    private final int maxPoints = 4; //最多4个数据点

    private int viewWidth;    //控件宽
    private int viewHeight;    //控件高

    /**
     * Current fill width in pixels. It starts at 0 and grows by speed each frame until it reaches
     * nowX.
     */
    float animX = 0f; // 填充动画当前宽度

    /**
     * onSizeChanged sets this to eight grid rows, and drawChart uses it as the fill's height.
     * drawCurves declares its own local with the same name.
     */
    private float chartHeight = 100f; // 网格的高度
    private float gridSpacing = 0; // 网格线的上下间距
    private float verticalMargin = 2;

    private int startIndex;
    private int endIndex;
    private int[] highTemps;
    private int[] lowTemps;

    private List hourList = null;
    private int leftPadding; // 左距离
    private int rightPadding; // 右距离
    private int topPadding; // 顶距离
    private int bottomPadding; // 底距离

    private int highColor;
    private int lowColor;
    private int pastColor;
    private int textColor;

    private int screenWidth;
    float speed = 5f;
    /**
     * Target fill width, measured from leftPadding.
     */
    float nowX;
    /**
     * Half a column (pxWidth/8), so the start of the period lines up with the center of the first
     * column.
     */
    private float baseOffset;
    private boolean isNight = false;      // 晨光和夜光时段
    private DateInfo dateInfo = null;
    private String cityKey = null;

    public SixHoursTemperatureCurve(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        resources = m_context.getResources();
        initResources();
    }

    private void initResources(){
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // Scaled from a 320-pixel reference width; a 720-pixel screen gives 52.875 pixels per row.
        gridSpacing = (float) ((screenWidth * 23.5)/320.0);
        //圆点
        dotBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.b_side_round_big)).getBitmap();
        lowDotBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.b_side_round_big2)).getBitmap();
        highlightBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.b_side_round_big3)).getBitmap();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(this.resources.getColor(R.color.hour_sector_fill_anim_color));

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(this.resources.getColor(R.color.hour_temperture_grid_color));
        gridPaint.setStrokeWidth(resources.getDimension(R.dimen.hour_grid_line_width));

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        //曲线宽度
        curvePaint.setStrokeWidth(resources.getDimension(R.dimen.hour_dial_arc_line_width));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(resources.getDimension(R.dimen.hour_temperture_text_size));
        textPaint.setShadowLayer(0.8f, 0.8f, 0.8f, 0xaa000000);
        Typeface fontTypeFace = DensityUtil.loadTypeface(m_context,"fonts/Pan.ttf");
        textPaint.setTypeface(fontTypeFace);
        textPaint.setFakeBoldText(true);

        highColor = this.resources.getColor(R.color.hour_temperture_temperture_high_color);
        lowColor = this.resources.getColor(R.color.hour_temperture_temperture_low_color);
        pastColor = this.resources.getColor(R.color.hour_temperture_temperture_past_color);
        textColor = this.resources.getColor(R.color.hour_dial_text_color);
    }

    public void setData(CityWeather weatherData, DateInfo dateInfo) {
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
        this.isNight = SixHourUtil.isNightPeriod(this.dateInfo);
        // Only onSizeChanged runs computeScale. The fill target therefore comes from the dateInfo
        // that was present at the last size change, and it stays 0 (no fill animation) if setData
        // had not run before that.
        computeTemps();
        invalidate();
    }

    private void computeTemps() {
        int nowIndex = SixHourUtil.getNowIndex(dateInfo);
        startIndex = SixHourUtil.findStartIndex(hourList, nowIndex, isNight);

        if (startIndex >= 0) {
            endIndex = SixHourUtil.findEndIndex(hourList, startIndex, isNight);
            // The count is capped at maxPoints, and the loop also stops at k == 4, so the arrays
            // are never overrun when the range is longer than four entries.
            int count = endIndex - startIndex + 1;
            if (count > maxPoints) {
                count = maxPoints;
            }
            highTemps = new int[count];
            lowTemps = new int[count];

            int k = 0;
            for (int i = startIndex; i <= endIndex; i++) {
                HourlyWeather weather = (HourlyWeather) hourList.get(i);
                if (k >= maxPoints) {
                    break;
                }
                if (weather != null) {
                    // Empty or unparseable values become Integer.MAX_VALUE, the missing marker
                    // that every draw loop checks. Parsed values are truncated toward zero, so
                    // "23.7" gives 23 and "-1.5" gives -1.
                    if (TextUtils.isEmpty(weather.highTemp)) {
                        highTemps[k] = Integer.MAX_VALUE;
                    } else {
                        try {
                            float temper = Float.parseFloat(weather.highTemp);
                            highTemps[k] = (int) temper;
                        } catch (Exception e) {
                            highTemps[k] = Integer.MAX_VALUE;
                        }
                    }
                    if (TextUtils.isEmpty(weather.lowTemp)) {
                        lowTemps[k] = Integer.MAX_VALUE;
                    } else {
                        try {
                            float temper = Float.parseFloat(weather.lowTemp);
                            lowTemps[k] = (int) temper;
                        } catch (Exception e) {
                            lowTemps[k] = Integer.MAX_VALUE;
                        }
                    }
                } else {
                    highTemps[k] = Integer.MAX_VALUE;
                    lowTemps[k] = Integer.MAX_VALUE;
                }
                k++;
            }
        } else {
            // With no start index, highTemps and lowTemps keep whatever a previous call left, and
            // drawCurves returns right after the grid.
            endIndex = -1;
        }
    }

    private void computeScale() {
        if (dateInfo != null) {
            int h = 0;
            int m = 0;
            int currentIndex;
            int pxWitdh = viewWidth - leftPadding - rightPadding;
            baseOffset = pxWitdh / 8.0f;
            if (isNight) {
                if (dateInfo.hour >= 20) {
                    h = dateInfo.hour - 20;
                    m = dateInfo.minute;
                    // nowX = hours since the period start * pxWidth/24 + baseOffset. For example,
                    // with pxWidth 960 in day mode at 14:00, h = 6, so nowX = 6*40 + 120 = 360,
                    // and currentIndex = (6*60)/4 = 90.
                    nowX = (h + m / 60.0f) * pxWitdh / 24.0f + baseOffset;
                    currentIndex = ((dateInfo.hour - 20) * 60 + dateInfo.minute) / 4;
                } else {
                    h = dateInfo.hour + 4;
                    m = dateInfo.minute;
                    nowX = (h + m / 60.0f) * pxWitdh / 24.0f + baseOffset;
                    currentIndex = ((dateInfo.hour + 4) * 60 + dateInfo.minute) / 4;
                }
            } else {
                if (dateInfo.hour >= 8) {
                    h = dateInfo.hour - 8;
                    m = dateInfo.minute;
                    nowX = (h + m / 60.0f) * pxWitdh / 24.0f + baseOffset;
                    currentIndex = ((dateInfo.hour - 8) * 60 + dateInfo.minute) / 4;
                } else {
                    h = dateInfo.hour + 16;
                    m = dateInfo.minute;
                    nowX = (h + m / 60.0f) * pxWitdh / 24.0f + baseOffset;
                    currentIndex = ((dateInfo.hour + 16) * 60 + dateInfo.minute) / 4;
                }
            }

            // Late in the period, baseOffset would push nowX past the plotted width, so it is
            // clamped to pxWidth.
            if (nowX > pxWitdh) {
                nowX = pxWitdh;
            }
            // Continuing the example, speed = 360*5/90 = 20 pixels per frame, so the fill needs
            // currentIndex/5 = 18 frames. That matches the 5-degree step SixHoursSector uses
            // toward the same index.
            speed = nowX * 5f / currentIndex;
        }
    }

    private void drawChart(Canvas canvas) {
        // The curves are drawn first so the fill rectangle is painted over them.
        drawCurves(canvas);

        // The fill starts verticalMargin below the top padding and is eight rows tall, so it ends
        // on the last grid line.
        canvas.drawRect(leftPadding, topPadding + verticalMargin,
                leftPadding + animX, topPadding + verticalMargin + chartHeight, fillPaint);
    }

    private void drawCurves(Canvas canvas) {
        try {

            // The usable height is split into eight rows. highY is 1.5 rows down and the local
            // chartHeight is 5 rows, so every point lands between rows 1.5 and 6.5, leaving room
            // for labels above and below.
            float gridNum = (viewHeight - verticalMargin * 2 - topPadding - bottomPadding) / 8.0f;
            float highY = 3 * gridNum / 2 + verticalMargin + topPadding;
            float chartHeight =  gridNum * 5; //高度
            int pxWidth = viewWidth - leftPadding - rightPadding;

            float posX = 0;
            float posXOld = 0;
            float posLeft = 0;

            float posY0 = 0;
            float posY1 = 0;

            float posY0Old = 0;
            float posY1Old = 0;

            float high = -10000;
            float low = 10000;
            float yScale = 0;
            // Slots with an index up to currentHourPos are drawn in the past color and with the
            // highlight dot.
            int currentHourPos = SixHourUtil.getPassedIndex(this.dateInfo);


            drawGrid(canvas);
            int len = highTemps.length;
            // The grid is drawn even when there is no data to plot.
            if(startIndex < 0) return;
            // high and low span both series together and skip missing markers, so the two curves
            // share one scale.
            for (int i = 0; i < len; i++) {
                if (highTemps[i] != Integer.MAX_VALUE) {
                    high = Math.max(highTemps[i], high);
                    low = Math.min(highTemps[i], low);
                }
                if (lowTemps[i] != Integer.MAX_VALUE) {
                    high = Math.max(lowTemps[i], high);
                    low = Math.min(lowTemps[i], low);
                }
            }
            yScale = high - low;

            //画线
            for (int i = 0; i < len; i++) {
                // pxWidth/4 is an integer division applied before the half-column offset. With
                // pxWidth 960, the point centers are at 120, 360, 600 and 840, plus leftPadding.
                posX = (float) (pxWidth / 4 * (0.5 + i));

                posLeft = leftPadding + posX;

                if (highTemps[i] != Integer.MAX_VALUE) {
                    if(i <= currentHourPos){
                        curvePaint.setColor(this.pastColor);
                    }else{
                        curvePaint.setColor(this.highColor);
                    }
                    if (yScale != 0) {
                        // The warmest value maps to highY and the coldest to highY + chartHeight;
                        // with high 30 and low 20, a 25 lands half a chartHeight below highY. When
                        // yScale is 0 (a single distinct value, or none), highs sit a quarter of
                        // the way down and lows three quarters.
                        posY0 = (high - highTemps[i]) / yScale * chartHeight + highY;
                    } else {
                        posY0 = highY + chartHeight / 4f;
                    }

                    // A segment joins point i-1 to point i only when both values exist, so a
                    // missing value leaves a gap on both sides of it. The segment's color is taken
                    // from point i.
                    if (i > 0) {
                        if (highTemps[i - 1] != Integer.MAX_VALUE) {
                            canvas.drawLine(posXOld, posY0Old, posLeft, posY0, curvePaint);
                        }
                    }
                } else {
                    posY0 = posY0Old;
                }

                if (lowTemps[i] != Integer.MAX_VALUE) {
                    if(i <= currentHourPos){
                        curvePaint.setColor(this.pastColor);
                    }else{
                        curvePaint.setColor(this.lowColor);
                    }

                    if (yScale != 0) {
                        posY1 = (high - lowTemps[i]) / yScale * chartHeight + highY;
                    } else {
                        posY1 = highY + (3f * chartHeight) / 4f;
                    }

                    if (i > 0) {
                        if (lowTemps[i - 1] != Integer.MAX_VALUE) {
                            canvas.drawLine(posXOld, posY1Old, posLeft, posY1, curvePaint);
                        }
                    }
                } else {
                    posY1 = posY1Old;
                }

                // The current point is kept as the start of the next segment.
                posXOld = posLeft;
                posY0Old = posY0;
                posY1Old = posY1;
            }

            //画圆点
            int bitmap_half_w = lowDotBitmap.getWidth() / 2;
            int bitmap_half_h = lowDotBitmap.getWidth() / 2;

            DisplayMetrics dm = new DisplayMetrics();
            //当前手机分辨率下屏幕密度
            float density = resources.getDisplayMetrics().density;
            int distances = 0;
            for (int i = 0; i < len; i++) {
                posX = (float) (pxWidth / 4 * (0.5 + i));

                posLeft = leftPadding + posX;
                Bitmap dot = dotBitmap;
                String highCurve = "";
                String lowCurve = "";
                if (yScale != 0) {
                    posY0 = (high - highTemps[i]) / yScale * chartHeight + highY;
                } else {
                    posY0 = highY + chartHeight / 4;
                }

                if (highTemps[i] != Integer.MAX_VALUE) {
                    if(i <= currentHourPos){
                        dot = highlightBitmap;
                        textPaint.setColor(this.textColor);
                    }else{
                        textPaint.setColor(this.highColor);
                    }
                    canvas.drawBitmap(dot, posLeft - bitmap_half_w, posY0 - bitmap_half_h, null);
                    highCurve = Integer.toString(highTemps[i]);
                    //画高温度数字
                    distances = ArrayUtil.measureTextWidth(textPaint, highCurve);
                    canvas.drawText(highCurve, posLeft - 10 * density, posY0 - 9 * density,
                            textPaint);
                    canvas.drawText("℃", posLeft - 10 * density + distances + 2 * density, posY0 - 9 * density,
                            textPaint);
                }

                if (lowTemps[i] != Integer.MAX_VALUE) {
                    if (yScale != 0) {
                        posY1 = (high - lowTemps[i]) / yScale * chartHeight + highY;
                    } else {
                        posY1 = highY + (3f * chartHeight) / 4f;
                    }

                    Bitmap lowDot = null;

                    if(i <= currentHourPos){
                        lowDot = highlightBitmap;
                        textPaint.setColor(this.textColor);
                    }else{
                        lowDot = lowDotBitmap;
                        textPaint.setColor(this.lowColor);
                    }

                    canvas.drawBitmap(lowDot, posLeft - bitmap_half_w, posY1 - bitmap_half_h, null);
                    lowCurve = Integer.toString(lowTemps[i]);
                    distances = ArrayUtil.measureTextWidth(textPaint, lowCurve);
                    //画低温度数字
                    canvas.drawText(lowCurve, posLeft - 10 * density, posY1 + 20 * density, textPaint);
                    canvas.drawText("℃", posLeft - 10 * density + distances + 2 * density, posY1 + 20 * density,
                            textPaint);
                }
            }
        } catch (Exception e) {
        }
    }

    private void drawGrid(Canvas canvas) {
        //画网格
        for (int i = 0; i < 9; i++) {
            canvas.drawLine(leftPadding, verticalMargin + topPadding + i * gridSpacing,
                    viewWidth - rightPadding, verticalMargin + topPadding + i * gridSpacing, gridPaint);
        }
    }

    // 逐帧推进填充动画
    private Runnable redrawTask = new Runnable() {
        public void run() {
            // Each frame adds one speed step and clamps at nowX, so the last step lands exactly on
            // the target.
            animX += speed;
            if (animX > nowX) {
                animX = nowX;
            }
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            drawChart(canvas);
            // Each draw posts one more step until the fill reaches nowX, which forms the animation
            // loop.
            if (animX < nowX) {
                post(redrawTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = 100;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // 默认高 = 8格网格 + 上下边距
            result = (int) (gridSpacing * 8 + getPaddingTop() + getPaddingBottom() + verticalMargin * 2);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽高
        this.viewWidth = w;
        this.viewHeight = h;
        // 初始化一次
        if (gridSpacing == 0) {
            // initResources already sets gridSpacing to a nonzero value for any positive screen
            // width, so this height-based value applies only when that gave 0.
            gridSpacing = (this.viewHeight - verticalMargin * 2 - getPaddingBottom() - getPaddingTop()) / 8.0f;
        }

        // The padding is copied before computeScale, which derives pxWidth from it.
        leftPadding = getPaddingLeft();
        rightPadding = getPaddingRight();
        topPadding = getPaddingTop();
        bottomPadding = getPaddingBottom();
        chartHeight = gridSpacing * 8;
        computeScale();
        invalidate();
    }

    public void release() {
    }
}
