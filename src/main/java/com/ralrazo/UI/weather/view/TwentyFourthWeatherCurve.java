/*
 * Draws a horizontally scrolling hourly weather chart: a smoothed temperature curve, shaded areas
 * for runs of slots with the same weather and day type, one icon per run, time labels under the
 * curve, and a bubble showing the temperature and description at a position that follows the
 * scroll offset. setData copies the items and calls computeLayoutData, which finds the current
 * slot, groups runs, loads icons and sets vertical offsets before buildCurves turns the items into
 * points and paths. onDraw then paints areas and icons, the curve, the labels and finally the
 * bubble, reading the shared index-keyed maps points, areaPaths and segmentPaths. A containing
 * scroller feeds setScrollOffset, which moves nowX using the scale factor that setMinimumWidth
 * derives from content and screen width.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_300;
import com.google.gson.Gson;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.DateTimeFun;

import java.util.ArrayList;
import java.util.Date;

public class TwentyFourthWeatherCurve extends View {
    /**
     * Radius of the dot drawn where the vertical gradient line meets the curve under the bubble.
     */
    private int dotRadius;
    /**
     * 相邻两个相邻小时曲线点的横向间距
     */
    private int hourInterval;
    /**
     * 垂直方向显示曲线的高度
     */
    private int curveHeight;
    /**
     * Holds the same item objects as the data passed to setData, so renaming or reordering done in
     * computeLayoutData also changes those objects.
     */
    private ArrayList<Items_Type_300.Items> items = new ArrayList<>();
    //记录每一段起始位置对应的连续数量
    private SparseArray<Integer> groupCounts = new SparseArray<>();
    //记录每一段位置对应的图片
    private SparseArray<Bitmap> icons = new SparseArray<>();

    //记录每一个曲线区间对应的path
    private SparseArray<Path> areaPaths = new SparseArray<>();
    /**
     * Keyed by item index i: the curve piece from point i to point i+1, used by drawTempBubble to
     * find the curve height under the bubble.
     */
    private SparseArray<Path> segmentPaths = new SparseArray<>();
    /**
     * Used as both width and height when icons are scaled, and to place each icon so its bottom
     * meets the bottom of the curve area.
     */
    private int iconSize;
    private Context context;
    private TextPaint areaPaint;
    private TextPaint timePaint;
    private TextPaint indexPaint;
    private TextPaint bubblePaint;
    private TextPaint gradientPaint;
    private TextPaint intervalPaint;
    private TextPaint iconPaint;
    private TextPaint tempCurvePaint;
    private int itemNormalColor;
    private int textColor;
    /**
     * Bottom of the curve area; time labels are drawn one text height below it and sunrise or
     * sunset markers half a text height above it.
     */
    private int textBaselineY;
    private int timeTextSize;
    private int tempTextSize;
    /**
     * Stays 0 until computeLayoutData runs, so the minimum height set during init leaves it out.
     */
    private int curveTop;
    private int curveMidY;
    private Path curvePath = new Path();
    private Path beforeCurvePath = new Path();
    /**
     * maxTemp and minTemp span the vertical range of the curve; the hottest value maps to
     * curveTop.
     */
    private int maxTemp;
    private int minTemp;
    private int nowTextColor;
    private int indexTextColor;
    private int indexBgColor;
    /**
     * Items before this index form beforeCurvePath and the rest form curvePath; -1 until
     * computeLayoutData sets it.
     */
    private int nowIndex = -1;
    /**
     * Horizontal centre of the bubble: first the centre of the current slot, later set from the
     * scroll offset.
     */
    private int nowX = 0;
    private TextPaint selectedCurvePaint;
    /**
     * Cached bubble text, rebuilt only when the bubble moves to another slot or the text is empty.
     */
    private String indexText = "";
    private int selectedColor;
    /**
     * Multiplier from scroll offset to nowX; overwritten by every setMinimumWidth call.
     */
    double scale = 1.5;

    private int tempCurveColor;
    private int tempCurveBeforeColor;
    /**
     * Holds items.size() + 1 points: one per item plus an extra point one interval past the last
     * item.
     */
    private SparseArray<Point> points = new SparseArray<>();
    private RectF bubbleRect = new RectF();
    private PathMeasure pathMeasure = new PathMeasure();
    /**
     * Serves as the bubble's inner padding, its corner radius and the vertical margin above the
     * curve.
     */
    public static final int edgePadding = ScreenUtil.dpToPxWithSystemDensity(8.0F);
    /**
     * posTan receives positions from PathMeasure.getPosTan; posTanTmp receives the tangent, which
     * is never read.
     */
    private float[] posTan = new float[2];
    private float[] posTanTmp = new float[2];
    /**
     * Field initializers run before the constructor body, so these colors are still 0 here; init
     * rebuilds the array after readAttributes.
     */
    private int[] gradientColors = new int[]{
            tempCurveColor,
            tempCurveColor,
            tempCurveBeforeColor,
            itemNormalColor
    };
    /**
     * Stops for gradientColors along the vertical line drawn from the bubble's curve point down to
     * the curve bottom.
     */
    private float[] gradientPositions = new float[]{
            0F,
            0.6F,
            0.8F,
            1F};
    /**
     * Horizontal offset added to the left padding; computeLayoutData sets it to 0.
     */
    private int horizontalInset = 0;
    /**
     * Slot index the cached indexText belongs to; -1 forces the text to be rebuilt.
     */
    private int selectedIndex = -1;
    private Rect visibleRect = new Rect();
    /**
     * Together with lastBubblePos and lastBubbleRect, the last bubble drawn while its left edge
     * was not negative, redrawn when the view is not visible or its visible rect starts left of 0.
     */
    private Path lastBubblePath = null;
    private float[] lastBubblePos = new float[2];
    private RectF lastBubbleRect = new RectF();
    private CityWeatherPageResult.Response.Result.Items_Type_300 weatherData;

    public TwentyFourthWeatherCurve(Context context) {
        super(context);
        init(context, null);
    }

    public TwentyFourthWeatherCurve(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TwentyFourthWeatherCurve(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * readAttributes must run before the paints are built, since each paint takes its color and
     * size from the fields it sets.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(attrs);
        // Rebuilt here so the gradient uses the colors read from resources and attributes instead
        // of the zeros captured by the field initializer.
        gradientColors = new int[]{
                tempCurveColor,
                tempCurveColor,
                tempCurveBeforeColor,
                itemNormalColor
        };

        areaPaint = getPaint();
        areaPaint.setColor(itemNormalColor);

        timePaint = getPaint();
        timePaint.setColor(textColor);
        timePaint.setTextSize(timeTextSize);

        indexPaint = getPaint();
        indexPaint.setColor(indexTextColor);
        indexPaint.setTextSize(tempTextSize);

        bubblePaint = getPaint();
        bubblePaint.setTextSize(timeTextSize);
        bubblePaint.setColor(indexBgColor);

        gradientPaint = getPaint();
        gradientPaint.setColor(indexBgColor);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(ScreenUtil.dpToPxWithSystemDensity(2.0F));

        selectedCurvePaint = getPaint();
        selectedCurvePaint.setColor(selectedColor);

        tempCurvePaint = getPaint();
        tempCurvePaint.setColor(tempCurveColor);
        tempCurvePaint.setStyle(Paint.Style.STROKE);
        tempCurvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));

        iconPaint = getPaint();
        intervalPaint = getPaint();
        intervalPaint.setColor(Color.WHITE);
        intervalPaint.setStyle(Paint.Style.STROKE);
        intervalPaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));
        // Before any data arrives the width assumes 25 slots; going through the overridden
        // setMinimumWidth also sets scale.
        setMinimumWidth(hourInterval * 25 + getPaddingLeft() + getPaddingRight() + horizontalInset);
        // curveTop is still 0 here, so this height is smaller than the one implied after
        // computeLayoutData.
        setTempHeight(curveHeight);

        // In the layout editor a sample payload is parsed from a JSON literal so the preview shows
        // a filled chart.
        if (isInEditMode()) {
            Items_Type_300 test = new Gson().fromJson("{\"condition\":\"\",\"gmt\":8,\"items\":[{\"climate\":2,\"dayType\":1,\"name\":\"14:00\",\"temp\":37,\"time\":\"2019-07-19 14:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"15:00\",\"temp\":36,\"time\":\"2019-07-19 15:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"16:00\",\"temp\":36,\"time\":\"2019-07-19 16:00:00\",\"type\":1},{\"climate\":15,\"dayType\":1,\"name\":\"17:00\",\"temp\":34,\"time\":\"2019-07-19 17:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"18:00\",\"temp\":33,\"time\":\"2019-07-19 18:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"18:57\",\"temp\":33,\"time\":\"2019-07-19 18:57:00\",\"type\":3},{\"climate\":2,\"dayType\":2,\"name\":\"19:00\",\"temp\":33,\"time\":\"2019-07-19 19:00:00\",\"type\":1},{\"climate\":1,\"dayType\":2,\"name\":\"20:00\",\"temp\":32,\"time\":\"2019-07-19 20:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"21:00\",\"temp\":30,\"time\":\"2019-07-19 21:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"22:00\",\"temp\":30,\"time\":\"2019-07-19 22:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"23:00\",\"temp\":29,\"time\":\"2019-07-19 23:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"00:00\",\"temp\":29,\"time\":\"2019-07-20 00:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"01:00\",\"temp\":28,\"time\":\"2019-07-20 01:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"02:00\",\"temp\":28,\"time\":\"2019-07-20 02:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"03:00\",\"temp\":28,\"time\":\"2019-07-20 03:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"04:00\",\"temp\":27,\"time\":\"2019-07-20 04:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"05:00\",\"temp\":27,\"time\":\"2019-07-20 05:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"05:22\",\"temp\":28,\"time\":\"2019-07-20 05:22:00\",\"type\":2},{\"climate\":2,\"dayType\":1,\"name\":\"06:00\",\"temp\":28,\"time\":\"2019-07-20 06:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"07:00\",\"temp\":29,\"time\":\"2019-07-20 07:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"08:00\",\"temp\":29,\"time\":\"2019-07-20 08:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"09:00\",\"temp\":29,\"time\":\"2019-07-20 09:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"10:00\",\"temp\":30,\"time\":\"2019-07-20 10:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"11:00\",\"temp\":33,\"time\":\"2019-07-20 11:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"12:00\",\"temp\":31,\"time\":\"2019-07-20 12:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"13:00\",\"temp\":33,\"time\":\"2019-07-20 13:00:00\",\"type\":1}],\"now\":{\"desc\":{\"text\":\"\",\"title\":\"当前\"},\"temp\":\"36\"},\"temp\":{\"height\":37,\"low\":27},\"title\":\"24小时天气\",\"cityCode\":\"1012301033501210003\",\"cityName\":\"闽侯县\",\"type\":300}", Items_Type_300.class);
            setData(test);
        }

    }

    /**
     * Each call returns a new paint, so setting color or style on one never affects another.
     */
    private TextPaint getPaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);//抗锯齿效果
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);//设置抗锯齿效果
        paint.setStyle(Paint.Style.FILL);//画笔类型：填充
        paint.setTextAlign(Paint.Align.LEFT);//文本对齐方式
        return paint;
    }

    /**
     * Sets built-in defaults first and then lets styled attributes override them; the switch
     * matches raw index values and ignores any index outside 0 to 12.
     */
    private void readAttributes(AttributeSet attrs) {
        Resources res = context.getResources();

        // Base horizontal distance between slots, taken from a dimension resource before any
        // attribute override.
        hourInterval = (int) res.getDimension(R.dimen.weather_hours_curve_interval);
        dotRadius = ScreenUtil.dpToPxWithSystemDensity(3.0F);
        curveHeight = ScreenUtil.dpToPxWithSystemDensity(68.0F);
        iconSize = ScreenUtil.dpToPxWithSystemDensity(40.0F);
        itemNormalColor = Color.parseColor("#0C5197FF");
        textColor = Color.parseColor("#999999");
        timeTextSize = res.getDimensionPixelSize(R.dimen.text_size_9);
        nowTextColor = 0xff000000;
        indexTextColor = 0xffffffff;
        tempTextSize = res.getDimensionPixelSize(R.dimen.text_size_11);
        indexBgColor = Color.parseColor("#5197FF");
        selectedColor = Color.parseColor("#195197FF");
        tempCurveColor = Color.parseColor("#5197FF");
        tempCurveBeforeColor = Color.parseColor("#725197FF");

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwentyFourthWeatherCurve);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    hourInterval = (int) a.getDimension(attr, hourInterval);
                    break;
                case 1:
                    curveHeight = (int) a.getDimension(attr, curveHeight);
                    break;
                case 2:
                    iconSize = (int) a.getDimension(attr, iconSize);
                    break;
                case 3:
                    itemNormalColor = a.getColor(attr, itemNormalColor);
                    break;
                case 4:
                    textColor = a.getColor(attr, textColor);
                    break;
                case 5:
                    nowTextColor = a.getColor(attr, nowTextColor);
                    break;
                case 6:
                    timeTextSize = (int) a.getDimension(attr, timeTextSize);
                    break;
                case 7:
                    indexTextColor = a.getColor(attr, indexTextColor);
                    break;
                case 8:
                    indexBgColor = a.getColor(attr, indexBgColor);
                    break;
                case 9:
                    selectedColor = a.getColor(attr, selectedColor);
                    break;
                case 10:
                    tempTextSize = (int) a.getDimension(attr, tempTextSize);
                    break;
                case 11:
                    tempCurveColor = a.getColor(attr, tempCurveColor);
                    break;
                case 12:
                    tempCurveBeforeColor = a.getColor(attr, tempCurveBeforeColor);
                    break;
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this call.
        a.recycle();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each theme
     * color must be a valid color string. No redraw is requested here, so the new colors appear on
     * the next draw.
     */
    public void applyTheme(ThemeConfig theme) {
        itemNormalColor = Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getItemNormalColor());
        textColor = Color.parseColor(theme.getWeatherPage().getTextColor_2());
        nowTextColor = Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getNowTextColor());
        indexTextColor = Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getWeatherIndexTextColor());
        indexBgColor = Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getWeatherIndexTextBgColor());
        selectedColor = Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getItemSelectedColor());
        tempCurveColor = Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getTempCurveColor());
        tempCurveBeforeColor = Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getTempCurveBeforeColor());
        // The separator paint is themed directly, with no matching field.
        intervalPaint.setColor(Color.parseColor(theme.getWeatherPage().getTwentyFourthWeatherCard().getIntervalColor()));

        // Rebuilt so the next LinearGradient built in drawTempBubble uses the themed colors.
        gradientColors = new int[]{
                tempCurveColor,
                tempCurveColor,
                tempCurveBeforeColor,
                itemNormalColor
        };

        areaPaint.setColor(itemNormalColor);
        timePaint.setColor(textColor);
        indexPaint.setColor(indexTextColor);
        bubblePaint.setColor(indexBgColor);
        gradientPaint.setColor(indexBgColor);
        selectedCurvePaint.setColor(selectedColor);
        tempCurvePaint.setColor(tempCurveColor);

    }

    /**
     * 设置气温条的高度
     */
    public void setTempHeight(int height) {
        // The paths are not rebuilt here; the new height takes effect the next time buildCurves
        // runs, from onLayout or setData.
        curveHeight = height;
        setMinimumHeight(getPaddingTop()
                + height
                + getPaddingBottom()
                + curveTop
                + timeTextSize + tempTextSize + edgePadding * 2
        );
    }

    /**
     * 设置天气图标连续时的宽度
     */
    public void setIconWidth(int iconWidth) {
        // Only icons scaled later in computeLayoutData use the new size; bitmaps already made keep
        // their old size.
        iconSize = iconWidth;
    }

    /**
     * All per-index caches are cleared first, so null or empty data leaves an empty chart. If
     * data.temp is null, maxTemp and minTemp keep their earlier values.
     */
    public void setData(CityWeatherPageResult.Response.Result.Items_Type_300 data) {
        weatherData = data;
        items.clear();
        groupCounts.clear();
        icons.clear();
        areaPaths.clear();
        segmentPaths.clear();
        if (weatherData != null && weatherData.items != null && weatherData.items.size() > 0) {
            items.addAll(weatherData.items);
        }

        if (weatherData != null && weatherData.temp != null) {
            maxTemp = weatherData.temp.height;
            minTemp = weatherData.temp.low;
        }
        // Clearing the selection and the cached bubble makes drawTempBubble compute the text and
        // position again for the new items.
        selectedIndex = -1;
        lastBubblePath = null;
        computeLayoutData();
    }


    /**
     * Converts the container's scroll offset into the bubble position. With minimum width 3000 px
     * on a 1000 px screen, scale is 1.5 - 0.1 = 1.4, so offset 200 gives nowX of about 280; the
     * extra 0.1 near the end lets the bubble reach the last slots.
     */
    public void setScrollOffset(int offset) {
        int tempNowX;
        if ((getMinimumWidth() - offset) < hourInterval * 2)
            tempNowX = (int) (offset * (scale + 0.1));
        else
            tempNowX = (int) (offset * scale);

        if (tempNowX < 0)
            tempNowX = 0;

        // Redraws only when the position changed and getLocalVisibleRect reports some part of the
        // view on screen.
        if (nowX != tempNowX && getLocalVisibleRect(visibleRect)) {
            nowX = tempNowX;
            postInvalidate();
        }
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        // Ratio of content width to scrollable distance, minus 0.1; for 3000 px content and a 1000
        // px screen that is 3000 / 2000 - 0.1 = 1.4.
        scale = (minWidth * 1.0) / (minWidth - ScreenUtil.getScreenWidth(context)) - 0.1;
        super.setMinimumWidth(minWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Start x comes from padding, so the paths are rebuilt only when the bounds actually
        // change.
        if (changed) {
            buildCurves();
            postInvalidate();
        }
    }

    //计算显示数据
    private void computeLayoutData() {
        // Finds the current slot and nowX, groups consecutive items by weather, loads one icon per
        // group, sets the vertical offsets and rebuilds the paths. Empty data only clears the paths
        // and returns here.
        if (items == null || items.isEmpty()) {
            buildCurves();
            postInvalidate();
            return;
        }
        // Width grows with the item count, and requestLayout applies it before the next layout
        // pass.
        setMinimumWidth(hourInterval * items.size() + getPaddingLeft() + getPaddingRight() + horizontalInset);
        requestLayout();

        //计算当前点
        Date nowDate = null;
        nowIndex = -1;
        // Starts at the centre of slot 0; nowX ends up at the centre of the current slot.
        int x = getPaddingLeft() + horizontalInset + hourInterval / 2;
        int date_time_;
        for (int i = 0; i < items.size(); i++) {
            Items_Type_300.Items item = items.get(i);
            if (nowDate == null) {
                // nowDate is the system time shifted by the offset DateTimeFun.parseTimeOffset
                // returns for the first item's datetime, computed once for the loop.
                long timeOffset = DateTimeFun.parseTimeOffset(item.datetime);
                nowDate = new Date(timeOffset + System.currentTimeMillis());
            }
            Date date = ComfunHelp.parseDate(item.datetime);
            if (date != null) {
                // The first item later than now means the previous slot is current; if the very
                // first item is already later, slot 0 is used.
                if (date.after(nowDate)) {
                    date_time_ = i - 1;
                    if (date_time_ < 0) {
                        date_time_ = 0;
                    }
                    nowIndex = date_time_;
                    x += hourInterval * nowIndex;
                    break;
                } else if (nowDate.getHours() == date.getHours() && nowDate.getTime() - date.getTime() < 3600 * 1000) {
                    String oldName = item.name;
                    item.name = "现在";
                    date_time_ = i;
                    nowIndex = date_time_;
                    x += hourInterval * nowIndex;

                    //同一小时内的日出/日落点已过时，当前点后移一位
                    int index = i + 1;
                    if (index < items.size()) {
                        Items_Type_300.Items next = items.get(index);
                        String curTime = oldName;
                        String nextTime = next.name;
                        // Only a following item whose type is not 1 and whose name and current
                        // name both have five or more characters is checked; the first two
                        // characters compare the hour and the text from index 3 is parsed as
                        // minutes.
                        if (next.type != 1 && !TextUtils.isEmpty(curTime) && !TextUtils.isEmpty(nextTime) && curTime.length() >= 5 && nextTime.length() >= 5) {
                            String curStartTime = curTime.substring(0, 2);
                            String nextStartTime = nextTime.substring(0, 2);
                            if (curStartTime.equals(nextStartTime)) {
                                String nextMinutests = nextTime.substring(3);
                                int minutests = MathUtil.toIntOrDefault(nextMinutests, 0);
                                // If now is at or past that item's minute, the two items swap and
                                // the current slot moves one place right. Example: current 18:00,
                                // next 18:57 of type 3, now 18:58: since 58 is not less than 57,
                                // the 18:57 item moves to index i, the renamed item to i+1, and
                                // nowIndex becomes i+1.
                                if (nowDate.getMinutes() >= minutests) {
                                    nowIndex = index;
                                    x += (hourInterval);
                                    // The renamed item takes the day type of the item it swaps
                                    // with, so it joins that item's side when runs are grouped.
                                    item.dayType = next.dayType;
                                    items.set(i, next);
                                    items.set(index, item);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // When no slot matched, for example when no date parsed, slot 1 is used.
        if (nowIndex < 0) {
            nowIndex = 1;
            x += (hourInterval * nowIndex);
        }
        nowX = x;
        //计算每一组时间段和图片
        int startIndex = 0;
        Bitmap icon;
        // A run ends when climate or day type differs from its first item or it reaches 6 items.
        // Climates 2,2,2,15,2 give runs {0:3}, {3:1} and {4:1}; eight equal items give {0:6} and
        // {6:2}.
        for (int i = 1; i < items.size(); i++) {
            Items_Type_300.Items firstItem = items.get(startIndex);
            Items_Type_300.Items item = items.get(i);
            //不连续时结束当前分组
            if (firstItem.climate != item.climate
                    || firstItem.dayType != item.dayType
                    || i - startIndex >= 6) {
                int count = i - startIndex;
                groupCounts.put(startIndex, count);
                //计算天气Icon
                int mDayType = items.get(startIndex).dayType;
                int code = items.get(startIndex).climate;
                // The icon comes from the run's first item and its day type 2 selects night
                // artwork; the drawable must be a BitmapDrawable or the cast throws
                // ClassCastException.
                icon = scaleBitmap(((BitmapDrawable) getResources().getDrawable(WeatherModule.getIconIdByCode(code, mDayType == 2)).mutate()).getBitmap());
                icons.put(startIndex, icon);
                startIndex = i;
            }
        }

        //保存最后一个数据
        int count = items.size() - 1 - startIndex;
        // The last run is never closed inside the loop, so it is stored here with its full length
        // count + 1.
        groupCounts.put(startIndex, count + 1);
        //计算天气Icon
        int mDayType = items.get(items.size() - 1).dayType;
        int code = items.get(items.size() - 1).climate;
        icon = scaleBitmap(((BitmapDrawable) getResources().getDrawable(WeatherModule.getIconIdByCode(code, mDayType == 2)).mutate()).getBitmap());
        icons.put(startIndex, icon);

        // Leaves room above the curve for one line of bubble text plus two paddings.
        curveTop = tempTextSize + edgePadding * 2;
        curveMidY = curveTop + curveHeight / 2;
        horizontalInset = tempTextSize * 0;
        textBaselineY = curveTop + curveHeight;

        buildCurves();
        postInvalidate();
    }

    /**
     * Rebuilds every point and path from items, nowIndex and the current layout; with no items it
     * only clears them.
     */
    private void buildCurves() {
        curvePath.reset();
        beforeCurvePath.reset();
        points.clear();
        areaPaths.clear();
        segmentPaths.clear();

        if (items.size() == 0) return;

        int startX = getPaddingLeft() + horizontalInset;
        int top = curveTop;
        int tempRange = maxTemp - minTemp;
        // Equal max and min temperatures would divide by zero, so the range becomes 1 and every
        // point sits at curveTop.
        if (tempRange == 0) tempRange = 1;

        Path areaPath = null;

        //曲线计算
        boolean started = false;
        boolean beforeStarted = false;
        int mCurrentDayType = items.get(0).dayType;
        int mCurrentCode = items.get(0).climate;
        int startIndex_ = 0;
        float preY = top;
        float preX = startX;
        for (int i = 0; i < items.size(); i++) {
            Items_Type_300.Items item = items.get(i);

            int chaT = maxTemp - items.get(i).temp;
            int x = startX + (i * hourInterval);
            // y = top + (maxTemp - temp) * curveHeight / tempRange / 2 with integer division
            // first. With max 37, min 27, curveHeight 136 and temp 32: 5 * 136 / 10 = 68, halved
            // to 34, so the curve uses only the upper half of curveHeight.
            int y = top + ((int) ((chaT * curveHeight / tempRange) / 2.0));

            Point point = new Point(x, y);
            points.put(i, point);

            if (i >= nowIndex) {
                if (!started) {
                    //将Path设置起始点
                    curvePath.moveTo(x, y);
                    started = true;
                    // When earlier slots exist, the first current point is also appended to
                    // beforeCurvePath, so the two drawn curves meet.
                    if (beforeStarted) {
                        if (preY == y) {
                            beforeCurvePath.lineTo(x, y);
                            started = true;
                        } else {
                            // Both control points sit at the horizontal midpoint, at 30% and 70%
                            // of the vertical change. From (0,10) to (100,50) they are (50,22) and
                            // (50,38); equal y values use a straight line instead.
                            float conrtolX1 = preX + 0.5f * (x - preX);
                            float conrtolY1 = preY + 0.3f * (y - preY);

                            float conrtolX2 = preX + 1.0f * (x - preX) - 0.5f * (x - preX);
                            float conrtolY2 = preY + 1.0f * (y - preY) - 0.3f * (y - preY);
                            beforeCurvePath.cubicTo(conrtolX1, conrtolY1, conrtolX2, conrtolY2, x, y);
                            started = true;
                        }

                    }
                } else {
                    if (preY == y) {
                        curvePath.lineTo(x, y);
                    } else {
                        float conrtolX1 = preX + 0.5f * (x - preX);
                        float conrtolY1 = preY + 0.3f * (y - preY);

                        float conrtolX2 = preX + 1.0f * (x - preX) - 0.5f * (x - preX);
                        float conrtolY2 = preY + 1.0f * (y - preY) - 0.3f * (y - preY);
                        curvePath.cubicTo(conrtolX1, conrtolY1, conrtolX2, conrtolY2, x, y);
                    }
                }
            } else {
                if (!beforeStarted) {
                    //将Path设置起始点
                    beforeCurvePath.moveTo(x, y);
                    beforeStarted = true;
                } else {
                    if (preY == y) {
                        beforeCurvePath.lineTo(x, y);
                    } else {
                        float conrtolX1 = preX + 0.5f * (x - preX);
                        float conrtolY1 = preY + 0.3f * (y - preY);

                        float conrtolX2 = preX + 1.0f * (x - preX) - 0.5f * (x - preX);
                        float conrtolY2 = preY + 1.0f * (y - preY) - 0.3f * (y - preY);
                        beforeCurvePath.cubicTo(conrtolX1, conrtolY1, conrtolX2, conrtolY2, x, y);
                    }
                }
            }

            //绘制色块
            if (i > 0) {
                // Kept under index i - 1 and reused by drawTempBubble; each new area starts at the
                // curve bottom below the previous point.
                Path segmentPath = new Path();
                segmentPath.moveTo(preX, preY);
                if (areaPath == null) {
                    areaPath = new Path();
                    areaPath.moveTo(preX, curveTop + curveHeight);
                    areaPath.lineTo(preX, preY);
                }
                if (preY == y) {
                    areaPath.lineTo(x, y);
                    segmentPath.lineTo(x, y);
                } else {
                    float conrtolX1 = preX + 0.5f * (x - preX);
                    float conrtolY1 = preY + 0.3f * (y - preY);

                    float conrtolX2 = preX + 1.0f * (x - preX) - 0.5f * (x - preX);
                    float conrtolY2 = preY + 1.0f * (y - preY) - 0.3f * (y - preY);
                    areaPath.cubicTo(conrtolX1, conrtolY1, conrtolX2, conrtolY2, x, y);
                    segmentPath.cubicTo(conrtolX1, conrtolY1, conrtolX2, conrtolY2, x, y);
                }
                segmentPaths.put(i - 1, segmentPath);
            }

            int code = item.climate;
            int dayType = item.dayType;
            // Uses the same run rule as computeLayoutData, so areaPaths shares one closed shape
            // across every index of a run and the run starts match the keys of groupCounts.
            if (code != mCurrentCode || mCurrentDayType != dayType || i - startIndex_ >= 6) {
                areaPath.lineTo(x, curveTop + curveHeight);
                areaPath.close();
                for (int j = startIndex_; j < i; j++) {
                    areaPaths.put(j, areaPath);
                }
                areaPath = null;
                startIndex_ = i;
                mCurrentDayType = dayType;
                mCurrentCode = code;

            }

            preX = x;
            preY = y;
        }

        // The extra point one interval past the last item repeats the last temperature, so the
        // last slot ends in a flat piece.
        int chaT = maxTemp - items.get(items.size() - 1).temp;
        int x = startX + items.size() * hourInterval;
        int y = top + ((int) ((chaT * curveHeight / tempRange) / 2.0));
        Point point = new Point(x, y);
        points.put(items.size(), point);
        if (started) {
            curvePath.lineTo(x, y);
        } else if (beforeStarted) {
            beforeCurvePath.lineTo(x, y);
        }

        // A run that closed exactly at the last item leaves areaPath null, so a fresh area starts
        // under the last point.
        if (areaPath == null) {
            areaPath = new Path();
            areaPath.moveTo(preX, curveTop + curveHeight);
            areaPath.lineTo(preX, preY);
        }
        areaPath.lineTo(x, y);
        areaPath.lineTo(x, curveTop + curveHeight);
        areaPath.close();
        Path segmentPath = new Path();
        segmentPath.moveTo(preX, preY);
        segmentPath.lineTo(x, y);
        // The last index's segment is the straight line to the extra point.
        segmentPaths.put(items.size() - 1, segmentPath);
        for (int j = startIndex_; j < items.size(); j++) {
            areaPaths.put(j, areaPath);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null) {
            return;
        }

        // Order sets stacking: areas and icons first, then the curve, labels, and the bubble on
        // top.
        drawColumns(canvas);
        drawCurve(canvas);
        drawTimeLabels(canvas);
        drawTempBubble(canvas);
    }

    private void drawCurve(Canvas canvas) {
        // One paint draws both curves: the earlier part in tempCurveBeforeColor, then the rest in
        // tempCurveColor, which the paint keeps afterwards.
        tempCurvePaint.setColor(tempCurveBeforeColor);
        canvas.drawPath(beforeCurvePath, tempCurvePaint);
        tempCurvePaint.setColor(tempCurveColor);
        canvas.drawPath(curvePath, tempCurvePaint);
    }

    /**
     * 绘制icon和背景区域图表
     */
    private void drawColumns(Canvas canvas) {
        // Walks the runs from index 0 using groupCounts; a missing entry counts as one slot, and
        // lastIndex stops the loop if a count of 0 would keep startIndex in place.
        Bitmap ico;
        Point point;
        int left = getPaddingLeft() + horizontalInset;
        int top = curveTop + curveHeight - iconSize;
        int endIndex;
        int startIndex = 0;
        int lastIndex = -1;
        Path path;
        int count;
        while (startIndex < items.size() && startIndex != lastIndex) {
            lastIndex = startIndex;
            count = groupCounts.get(startIndex, 1);
            // Centres the icon over its run: with a 50 px interval, a run of 3 and a 40 px icon,
            // cLeft = left + 75 - 20 = left + 55.
            int cLeft = left + (hourInterval * count) / 2 - iconSize / 2;
            //绘制icon
            ico = icons.get(startIndex, null);
            if (ico != null) {
                canvas.drawBitmap(ico, cLeft, top, iconPaint);
            }

            point = points.get(startIndex, null);
            if (point != null) {
                int py = point.y;
                int px = point.x;
                //绘制间隔线
                canvas.drawLine(px, py + tempCurvePaint.getStrokeWidth(),
                        px, curveTop + curveHeight,
                        intervalPaint);
            }

            left += (hourInterval * count);
            endIndex = startIndex + count;
            path = areaPaths.get(startIndex, null);
            if (path != null) {
                canvas.drawPath(path, areaPaint);
            }
            startIndex = endIndex;
        }

        // Closing separator at the extra point past the last item.
        point = points.get(items.size(), null);
        if (point != null) {
            int py = point.y;
            int px = point.x;
            //绘制间隔线
            canvas.drawLine(px, py, px, curveTop + curveHeight, intervalPaint);
        }
    }

    /**
     * Each label is centred in its slot one text height below textBaselineY; the text height is
     * measured once and reused for all labels.
     */
    private void drawTimeLabels(Canvas canvas) {
        String name;
        int strWidth;
        int left = getPaddingLeft() + horizontalInset;
        int strHeight = measureTextHeight(timePaint, "现在");
        int type;
        for (int i = 0; i < items.size(); i++) {
            name = items.get(i).name;
            type = items.get(i).type;
            // timePaint is recolored on every item, so only the label written for the current slot
            // uses nowTextColor.
            if ("现在".equals(name)) {
                timePaint.setColor(nowTextColor);
            } else {
                timePaint.setColor(textColor);
            }
            strWidth = measureTextWidth(timePaint, name);
            //绘制时间文字
            canvas.drawText(name, left + (hourInterval - strWidth) / 2, textBaselineY + strHeight, timePaint);

            // Types 2 and 3 add a fixed marker text above the baseline, drawn with bubblePaint in
            // whatever color it last held.
            if (type == 2) {
                int intervalWidth = measureTextWidth(bubblePaint, "日出");
                canvas.drawText("日出", left + (hourInterval - intervalWidth) / 2, textBaselineY - strHeight / 2, bubblePaint);
            } else if (type == 3) {
                int intervalWidth = measureTextWidth(bubblePaint, "日落");
                canvas.drawText("日落", left + (hourInterval - intervalWidth) / 2, textBaselineY - strHeight / 2, bubblePaint);
            }

            left += hourInterval;
        }
    }

    private void drawTempBubble(Canvas canvas) {
        if (items.isEmpty())
            return;
        int border = edgePadding;
        // Maps nowX back to a slot: with no padding or inset and a 50 px interval, nowX 175 gives
        // (175 - 25) / 50 = 3; results outside the item range are clamped.
        int index = (nowX - horizontalInset - getPaddingLeft() - hourInterval / 2) / hourInterval;
        if (index >= items.size()) {
            index = items.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        if (selectedIndex != index || TextUtils.isEmpty(indexText)) {
            Items_Type_300.Items item = items.get(index);
            // Bubble text is the temperature, a degree sign and the description
            // WeatherModule.getDescription returns for the climate code.
            indexText = item.temp + "° " + WeatherModule.getDescription(item.climate);
            selectedIndex = index;
        }
        int strWidth = measureTextWidth(indexPaint, indexText);
        int strHeight = measureTextHeight(indexPaint, indexText);
        boolean reuse = false;
        // reuse is true only when some of the view is on screen and its visible rect starts at 0
        // or further right.
        if (getLocalVisibleRect(visibleRect)) {
            if (visibleRect.left >= 0) {
                reuse = true;
            }
        }

        Point point;
        // Otherwise, if a bubble was recorded, the recorded area, line, dot and box are redrawn
        // unchanged, the text may belong to a newer slot, and the method returns.
        if (!reuse && lastBubblePath != null) {
            if (lastBubblePath != null) {
                //绘制气泡选中图像
                canvas.drawPath(lastBubblePath, selectedCurvePaint);
            }
            int gradientRadius = curveTop + curveHeight;
            // The gradient runs from y 0 to the curve bottom, with CLAMP keeping the end colors
            // beyond it; a new shader is built on each draw.
            LinearGradient gradientShader = new LinearGradient(0, 0, 1, gradientRadius,
                    gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradientShader);
            canvas.drawLine(lastBubblePos[0], lastBubblePos[1],
                    lastBubblePos[0], curveTop + curveHeight,
                    gradientPaint);
            bubblePaint.setColor(tempCurveColor);

            //绘制选中点
            canvas.drawCircle(lastBubblePos[0], lastBubblePos[1], dotRadius, bubblePaint);

            bubblePaint.setColor(indexBgColor);

            canvas.drawRoundRect(lastBubbleRect, border, border, bubblePaint);
            canvas.drawText(indexText, lastBubbleRect.left + border / 2, lastBubbleRect.bottom - border / 2, indexPaint);
            return;
        } else {
            point = points.get(index);
            if (point != null) {
                // The box is centred on nowX with its bottom at the slot point; its size is the
                // text size plus one padding.
                int left = nowX - (strWidth + border) / 2;
                int py = point.y;
                bubbleRect.set(left, py - strHeight - border, left + strWidth + border, py);
            } else {
                return;
            }
        }

        // Keeps the box inside the content: past the right end it is shifted left by the overflow,
        // and left of the inset it is pinned there.
        int maxWidth = getPaddingLeft() + (hourInterval * items.size()) + horizontalInset;
        if (bubbleRect.right > maxWidth) {
            float f = bubbleRect.right - maxWidth;
            bubbleRect.right = maxWidth;
            bubbleRect.left = bubbleRect.left - f;
        } else if (bubbleRect.left < horizontalInset) {
            bubbleRect.left = horizontalInset;
            bubbleRect.right = bubbleRect.left + strWidth + border;
        }

        // In these two cases the visible rect is moved to start at 0 while keeping its width,
        // since right minus old left equals the width.
        if (visibleRect.left > 200 && bubbleRect.left < 100) {
            visibleRect.right -= visibleRect.left;
            visibleRect.left = 0;
        } else if (visibleRect.left < 0 && bubbleRect.left < 100) {
            visibleRect.right -= visibleRect.left;
            visibleRect.left = 0;
        }

        float fCx_1 = bubbleRect.left - visibleRect.left;
        float fCx_2 = bubbleRect.right - visibleRect.right;
        //对齐可见区域左边
        if (fCx_1 < getPaddingLeft() && fCx_1 > 0) {
            bubbleRect.left -= fCx_1;
            bubbleRect.right -= fCx_1;
        }

        //向左移动
        if (fCx_2 > 0) {
            bubbleRect.left -= fCx_2;
            bubbleRect.right -= fCx_2;
        }

        float bubbleCx = (bubbleRect.right + bubbleRect.left) / 2;
        Path segmentPath = segmentPaths.get(index, null);
        if (segmentPath != null) {
            pathMeasure.setPath(segmentPath, false);
        }
        // Reads the segment's end x and start x; a vertical segment gets a width of 1 to avoid
        // dividing by zero.
        pathMeasure.getPosTan(pathMeasure.getLength(), posTan, posTanTmp);
        float lastXValue = posTan[0];
        pathMeasure.getPosTan(0, posTan, posTanTmp);
        float firstXValue = posTan[0];
        float xDistance;
        if (firstXValue == lastXValue) {
            xDistance = firstXValue + 1;
        } else {
            xDistance = lastXValue;
        }
        // Converts the bubble centre into a distance along the segment, taking arc length as
        // proportional to x. For a segment from x 100 to 150 with length 60 and centre 125: 25 *
        // 60 / 50 = 30.
        float positionToX = (bubbleCx - firstXValue) * pathMeasure.getLength() / (xDistance - firstXValue);
        // Highlights the whole run containing the slot with selectedColor.
        Path areaPath = areaPaths.get(index, null);
        if (areaPath != null) {
            //绘制气泡选中图像
            canvas.drawPath(areaPath, selectedCurvePaint);
        }
        pathMeasure.getPosTan(positionToX, posTan, posTanTmp);
        float bubbleH = bubbleRect.height();
        // Puts the box bottom half a padding above the curve point found, since bottom becomes
        // posTan y - border / 2, and then restores the box height.
        bubbleRect.bottom += (posTan[1] - point.y - border / 2);
        bubbleRect.top = bubbleRect.bottom - bubbleH;
        int gradientRadius = curveTop + curveHeight;
        LinearGradient gradientShader = new LinearGradient(0, 0, 1, gradientRadius,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradientShader);
        canvas.drawLine(posTan[0], posTan[1],
                posTan[0], curveTop + curveHeight,
                gradientPaint);
        bubblePaint.setColor(tempCurveColor);

        //绘制选中点
        canvas.drawCircle(posTan[0], posTan[1], dotRadius, bubblePaint);

        bubblePaint.setColor(indexBgColor);

        canvas.drawRoundRect(bubbleRect, border, border, bubblePaint);
        canvas.drawText(indexText, bubbleRect.left + border / 2, bubbleRect.bottom - border / 2, indexPaint);

        // Only a bubble whose left edge is not negative is recorded for the redraw path above.
        if (bubbleRect.left >= 0) {
            lastBubblePath = areaPath;
            lastBubblePos[0] = posTan[0];
            lastBubblePos[1] = posTan[1];
            lastBubbleRect.set(bubbleRect);
        }
    }


    /**
     * 获取字符串的宽度
     */
    public static int measureTextWidth(Paint paint, String str) {
        // Sums each glyph advance rounded up, so the result can exceed Paint.measureText by up to
        // one pixel per character. Widths 5.2 and 6.1 give 6 + 7 = 13; null or empty text gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 获取字符串的高度
     */
    public static int measureTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        // Empty text is measured as a single space so getTextBounds has a character to measure;
        // the height is the tight glyph bounds, so it varies with the characters.
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    /**
     * 比例转换
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        // Scales width and height separately to iconSize, so the aspect ratio is lost: an 80x60
        // bitmap with iconSize 40 uses factors 0.5 and about 0.667 and becomes 40x40, with
        // filtering on.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) iconSize / width;
        float scaleHeight = (float) iconSize / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
