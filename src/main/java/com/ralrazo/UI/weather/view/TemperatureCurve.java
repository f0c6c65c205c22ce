/*
 * Draws two smoothed temperature lines across equal-width columns, with daily highs in an upper
 * band and lows in a lower band. There is one column per forecast item from dayOffset on. The
 * constructor loads paints, colors and the screen density from resources, then copies the forecast
 * temperatures into two parallel int arrays. onDraw hands the canvas to drawCurves only while both
 * arrays exist; drawCurves scales every present value between one shared minimum and maximum,
 * fills the two point lists from a pooled PointF stack, draws each list as a curve through
 * CatmullDrawMethod, then marks each column with a dot and a degree label. onLayout drops both
 * curve objects when the size changes, so the next draw rebuilds them.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ralrazo.Ctrl.CatmullDrawMethod;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TemperatureCurve extends View {
    private final int baseIndex = 1;
    /**
     * Index into futureItems of the first column; items before it are not drawn at all.
     */
    private int dayOffset = 0;
    private Paint textPaint;
    private boolean isCurrent = false;
    private int highTempColor;
    private int lowTempColor;
    private int highTempTextColor;
    private int yesterdayTextColor;
    // Integer.MAX_VALUE marks a missing temperature
    private int[] highTemps;
    /**
     * Same layout as highTemps: slot i holds the low value of forecast item i + dayOffset.
     */
    private int[] lowTemps;
    private List<CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items> futureItems;
    private Bitmap highNodeBitmap;
    private Bitmap lowNodeBitmap;
    private Paint highPointPaint;
    private Paint lowPointPaint;
    private Paint linePaint;
    private Paint splitLinePaint;
    private int highYesterdayLineColor;
    private int lowYesterdayLineColor;
    private int highYesterdayPointColor;
    private int lowYesterdayPointColor;
    private Paint highCirclePaint;
    private Paint lowCirclePaint;
    private CityWeatherPageResult.Response.Result.Items_Type_200 weatherData;
    private ArrayList<PointF> highPoints = new ArrayList<>();
    private ArrayList<PointF> lowPoints = new ArrayList<>();
    /**
     * Built lazily on the first draw that has points, and kept until onLayout reports a size
     * change.
     */
    private CatmullDrawMethod highCurve;
    private CatmullDrawMethod lowCurve;
    // Reuses PointF instances between draws
    private Stack<PointF> pointPool = new Stack<>();
    private float circleRadius;
    /**
     * Display density from the window's metrics; it scales the fixed 9 and 20 dp offsets used for
     * labels and the low band.
     */
    private float density;

    /**
     * Reads forecast items starting at dayOffset. The arrays get one slot per item from dayOffset
     * on.
     */
    public TemperatureCurve(Context context, CityWeatherPageResult.Response.Result.Items_Type_200 weatherDetail, int dayOffset) {
        super(context);
        this.weatherData = weatherDetail;
        this.dayOffset = dayOffset;
        Resources res = context.getResources();
        this.highNodeBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.templine_node)).getBitmap();
        this.lowNodeBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.templine_node)).getBitmap();
        this.highPointPaint = new Paint();
        this.highPointPaint.setAntiAlias(true);
        this.highPointPaint.setColor(res.getColor(R.color.hight_yesterday_point_color));
        this.highPointPaint.setStyle(Paint.Style.FILL);
        this.lowPointPaint = new Paint();
        this.lowPointPaint.setAntiAlias(true);
        this.lowPointPaint.setColor(res.getColor(R.color.low_yesterday_point_color));
        this.lowPointPaint.setStyle(Paint.Style.FILL);
        this.highCirclePaint = new Paint();
        this.highCirclePaint.setAntiAlias(true);
        this.highCirclePaint.setStyle(Paint.Style.FILL);
        this.highCirclePaint.setColor(res.getColor(R.color.hight_temp_color));
        this.lowCirclePaint = new Paint();
        this.lowCirclePaint.setAntiAlias(true);
        this.lowCirclePaint.setColor(res.getColor(R.color.low_temp_color));
        this.lowCirclePaint.setStyle(Paint.Style.FILL);
        this.circleRadius = res.getDimension(R.dimen.weather_days_curve_circle_radius);
        this.futureItems = weatherDetail.future.items;
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(res.getDimension(R.dimen.curve_line_width));
        this.splitLinePaint = new Paint();
        this.splitLinePaint.setColor(res.getColor(this.getLineColorId()));
        this.splitLinePaint.setStyle(Paint.Style.FILL);
        this.splitLinePaint.setStrokeWidth(res.getDimension(R.dimen.curve_splite_line_width));
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(res.getDimension(R.dimen.text_size_14));
        this.highTempColor = res.getColor(R.color.hight_temp_color);
        this.lowTempColor = res.getColor(R.color.low_temp_color);
        this.highYesterdayLineColor = res.getColor(R.color.hight_yesterday_line_color);
        this.lowYesterdayLineColor = res.getColor(R.color.low_yesterday_line_color);
        this.highYesterdayLineColor = res.getColor(R.color.hight_yesterday_point_color);
        this.highYesterdayPointColor = res.getColor(R.color.hight_yesterday_point_color);
        this.lowYesterdayPointColor = res.getColor(R.color.low_yesterday_point_color);
        this.highTempTextColor = res.getColor(R.color.hight_temp_text_color);
        this.yesterdayTextColor = res.getColor(R.color.yestoday_text_color);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;

        // A negative difference, when dayOffset exceeds the item count, yields zero columns
        // instead of a negative array size.
        int count = Math.max(0, this.futureItems.size() - this.dayOffset);
        this.highTemps = new int[count];
        this.lowTemps = new int[count];

        try {
            for(int i = 0; i < count; ++i) {
                CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Temp temp = this.futureItems.get(i + this.dayOffset).temp;
                if(temp != null) {
                    // A zero height or low is handled like absent data: the slot keeps the array
                    // default of 0 rather than Integer.MAX_VALUE.
                    if(temp.height != 0) {
                        try {
                            this.highTemps[i] = temp.height;
                        } catch (Exception e) {
                            this.highTemps[i] = Integer.MAX_VALUE;
                        }
                    }

                    if(temp.low != 0) {
                        try {
                            this.lowTemps[i] = temp.low;
                        } catch (Exception e) {
                            this.lowTemps[i] = Integer.MAX_VALUE;
                        }
                    }
                } else {
                    // A missing temp object marks both series as absent for this column, so
                    // neither gets a point or a label there.
                    this.highTemps[i] = Integer.MAX_VALUE;
                    this.lowTemps[i] = Integer.MAX_VALUE;
                }
            }
        } catch (Exception e) {
            // Any failure while reading items, such as a null item, drops both arrays, and onDraw
            // then skips drawing entirely.
            this.highTemps = this.lowTemps = null;
        }

    }

    private int getLineColorId() {
        return R.color.temp_line_color;
    }

    /**
     * Everything runs inside one try block, so any runtime error is logged and the rest of that
     * frame's drawing is abandoned.
     */
    private void drawCurves(Canvas canvas) {
        try {
            // Vertical layout in eighths of the view height
            float levelHeight = (this.getHeight() - 2) / 8;
            // getHeight() - 2 is divided as ints before it becomes a float. For example, a height
            // of 402 gives levelHeight 50, so highs span y 101 to 301 (curveHeight 200) and, at
            // density 2, lows span 160 to 360.
            float highTop = 2.0F * levelHeight + 1.0F;
            float curveHeight = levelHeight * 4.0F;
            float lowTop = levelHeight * 4.0F - 20.0F * this.density;
            int width = this.getWidth();
            int count = this.highTemps.length;
            // These seeds lie outside any expected temperature, so the first present value
            // replaces both; absent slots are skipped, so Integer.MAX_VALUE never enters the
            // range.
            float max = -10000;
            float min = 10000;

            for(int i = 0; i < count; ++i) {
                if(this.highTemps[i] != Integer.MAX_VALUE) {
                    max = Math.max((float)this.highTemps[i], max);
                    min = Math.min((float)this.highTemps[i], min);
                }

                if(this.lowTemps[i] != Integer.MAX_VALUE) {
                    max = Math.max((float)this.lowTemps[i], max);
                    min = Math.min((float)this.lowTemps[i], min);
                }
            }

            // diff is one scale shared by both series, so equal values sit at the same offset
            // within their own bands. For example, max 30 and min 10 give diff 20, and a value of
            // 20 lands halfway down curveHeight.
            float diff = max - min;
            float lastHighX = 0;
            float lastHighY = 0;
            float lastLowY = 0;
            // The previous frame's points go back to the pool before the lists are refilled, so
            // repeated redraws reuse the same PointF objects.
            this.recyclePoints(this.lowPoints);
            this.recyclePoints(this.highPoints);

            for(int i = 0; i < count; ++i) {
                // width / count is integer division done before the half-column offset. For
                // example, width 600 with 6 columns puts centers at 50, 150, 250 and so on.
                float colCenter = (float)(width / count * (i + 0.5));
                if(this.highTemps[i] != Integer.MAX_VALUE) {
                    this.linePaint.setColor(this.highTempColor);
                    if(i >= 1 && i <= 2) {
                        if(i == 1 && (this.dayOffset == 0 || this.isCurrent)) {
                            this.linePaint.setColor(this.highYesterdayLineColor);
                        } else {
                            this.linePaint.setColor(this.highTempColor);
                        }
                    }

                    float highY = (max - this.highTemps[i]) / diff * curveHeight + highTop;
                    // A point is added only when the previous column also has a high, so a gap
                    // breaks the list. At column 1, the column-0 point is inserted first, using
                    // lastHighX and lastHighY saved on the previous pass.
                    if(i > 0 && this.highTemps[i - 1] != Integer.MAX_VALUE) {
                        if(i == 1) {
                            this.linePaint.setStrokeWidth(this.getContext().getResources().getDimension(R.dimen.curve_line_width));
                        }

                        if(i == 1) {
                            this.highPoints.add(this.obtainPoint(lastHighX, lastHighY));
                        }

                        this.highPoints.add(this.obtainPoint(colCenter, highY));
                    }

                    lastHighY = highY;
                }

                if(this.lowTemps[i] != Integer.MAX_VALUE) {
                    this.linePaint.setColor(this.lowTempColor);
                    if(this.dayOffset == 0 && i == 1) {
                        this.linePaint.setColor(this.lowYesterdayLineColor);
                    }

                    float lowY = (max - this.lowTemps[i]) / diff * curveHeight + lowTop;
                    if(i > 0 && this.lowTemps[i - 1] != Integer.MAX_VALUE) {
                        if(i == 1) {
                            // lastHighX holds the previous column's center for both series, so the
                            // low list's first point also sits at column 0's center.
                            this.lowPoints.add(this.obtainPoint(lastHighX, lastLowY));
                        }

                        this.lowPoints.add(this.obtainPoint(colCenter, lowY));
                    }

                    lastLowY = lowY;
                }

                // This runs for every column, even when both values are absent, so it always holds
                // the previous column's center.
                lastHighX = colCenter;
            }

            PointF firstPoint;
            // Before drawing, the line paint takes the normal high color, and the list's first
            // point gets a dot from the paint built with the yesterday point color.
            if(this.highPoints.size() > 0) {
                this.linePaint.setColor(this.highTempColor);
                firstPoint = this.highPoints.get(0);
                canvas.drawCircle(firstPoint.x, firstPoint.y, this.circleRadius, this.highPointPaint);
                // Only a missing curve is handed the list, which happens on the first draw or
                // after onLayout has cleared it; later frames draw the existing object.
                if(this.highCurve == null) {
                    this.highCurve = new CatmullDrawMethod();
                    this.highCurve.setPoints(this.highPoints);
                }

                this.highCurve.draw(canvas, this.linePaint);
            }

            if(this.lowPoints.size() > 0) {
                this.linePaint.setColor(this.lowTempColor);
                firstPoint = this.lowPoints.get(0);
                canvas.drawCircle(firstPoint.x, firstPoint.y, this.circleRadius, this.lowPointPaint);
                if(this.lowCurve == null) {
                    this.lowCurve = new CatmullDrawMethod();
                    this.lowCurve.setPoints(this.lowPoints);
                }

                this.lowCurve.draw(canvas, this.linePaint);
            }

            // A second pass draws dots and labels on top of both curves, recomputing each y with
            // the same formula that placed the points.
            for(int i = 0; i < count; ++i) {
                float colCenter = (float)(width / count * (i + 0.5));

                float y;
                Bitmap bitmap;
                int textWidth;
                if(this.highTemps[i] != Integer.MAX_VALUE) {
                    textWidth = TwentyFourthWeatherCurve.measureTextWidth(this.textPaint, this.highTemps[i] + "°");
                    this.textPaint.setColor(this.highTempTextColor);
                    y = (max - this.highTemps[i]) / diff * curveHeight + highTop;
                    bitmap = this.highNodeBitmap;
                    // Columns after the first get a solid dot. Column 0 gets no dot, and when
                    // dayOffset is 0 or isCurrent is set, its label uses the yesterday text color.
                    if(i > 0) {
                        canvas.drawCircle(colCenter, y, this.circleRadius, this.highCirclePaint);
                    } else if(i == 0 && (this.dayOffset == 0 || this.isCurrent)) {
                        this.textPaint.setColor(this.yesterdayTextColor);
                    }

                    if(String.valueOf(this.highTemps[i]).length() == 1) {
                        // The label is centered on the column and raised 9 dp above the point,
                        // since drawText's y is the text baseline.
                        canvas.drawText(this.highTemps[i] + "°", colCenter - textWidth / 2, y - 9.0F * this.density, this.textPaint);
                    } else {
                        canvas.drawText(this.highTemps[i] + "°", colCenter - textWidth / 2, y - 9.0F * this.density, this.textPaint);
                    }
                }

                if(this.lowTemps[i] != Integer.MAX_VALUE) {
                    textWidth = TwentyFourthWeatherCurve.measureTextWidth(this.textPaint, this.lowTemps[i] + "°");
                    this.textPaint.setColor(this.highTempTextColor);
                    y = (max - this.lowTemps[i]) / diff * curveHeight + lowTop;
                    bitmap = this.lowNodeBitmap;
                    // Low labels follow the same rule, except that column 0 switches to the
                    // yesterday color only when dayOffset is 0.
                    if(i > 0) {
                        canvas.drawCircle(colCenter, y, this.circleRadius, this.lowCirclePaint);
                    } else if(i == 0) {
                        if(this.dayOffset == 0) {
                            this.textPaint.setColor(this.yesterdayTextColor);
                        }
                    }

                    if(String.valueOf(this.lowTemps[i]).length() == 1) {
                        // Low labels sit 20 dp below the point, which keeps them clear of the dot.
                        canvas.drawText(this.lowTemps[i] + "°", colCenter - textWidth / 2, 20.0F * this.density + y, this.textPaint);
                    } else {
                        canvas.drawText(this.lowTemps[i] + "°", colCenter - textWidth / 2, 20.0F * this.density + y, this.textPaint);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

    }

    /**
     * Takes a PointF from the pool when one is left and otherwise allocates one; either way, it
     * returns the point set to the given coordinates.
     */
    private PointF obtainPoint(float x, float y) {
        if(this.pointPool.size() == 0) {
            return new PointF(x, y);
        } else {
            PointF point = this.pointPool.pop();
            point.set(x, y);
            return point;
        }
    }

    /**
     * Moves every point of the list into the pool and empties the list, so the caller can refill
     * it through obtainPoint.
     */
    private void recyclePoints(ArrayList<PointF> points) {
        this.pointPool.addAll(points);
        points.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arrays are null only after a read failure in the constructor, and in that case
        // nothing is drawn.
        if(this.highTemps != null && this.lowTemps != null) {
            this.drawCurves(canvas);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change moves every point, so both curves are dropped here and rebuilt from fresh
        // points on the next draw.
        if(changed) {
            this.highCurve = null;
            this.lowCurve = null;
        }

    }

    /**
     * Replaces only the two label colors with colors parsed from theme strings; the change appears
     * on the next draw.
     */
    public void applyTheme(ThemeConfig config) {
        this.highTempTextColor = Color.parseColor(config.getWeatherPage().getTextNormalColor());
        this.yesterdayTextColor = Color.parseColor(config.getWeatherPage().getTextColor_3());
    }
}
