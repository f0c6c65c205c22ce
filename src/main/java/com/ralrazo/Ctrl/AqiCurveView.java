/*
 * Draws a series of AQI values as a smooth curve with one column per entry. Each column has a
 * dashed vertical guide, a coloured point and its value, and a y-axis scale of six labels appears
 * left of the first column. setData scales the values into 0..1 over a range rounded out to
 * multiples of 50 and rewrites the axis labels. buildCurvePath turns the values into cubic
 * segments using the measured size, so it runs again in onLayout. onDraw draws the guides and
 * labels, then the curve, points and values, and can highlight one column chosen by
 * setYesterdayPos.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.DaysAqiEntity;

import java.util.List;

public class AqiCurveView extends View {
    private TextPaint linePaint;
    private TextPaint dashedLinePaint;
    private TextPaint pointStrokePaint;
    private TextPaint pointFillPaint;
    private TextPaint valueTextPaint;
    private TextPaint highlightTextPaint;
    private TextPaint axisTextPaint;
    /**
     * Both this and paddingVertical are overwritten with the value text size in initPaints, so
     * these initial 20px values are not used for drawing.
     */
    private float labelOffsetX = 20.0f;
    private float paddingVertical = 20.0f;
    private float valueTextSize = 0.0f;
    private float axisTextSize = 0.0f;
    private int defaultColor;
    /**
     * Each entry is in 0..1, where 0 maps to the bottom of the plot area and 1 to the top. The
     * array is kept the same length as itemCount by resetData.
     */
    private float[] normalizedValues;
    private int itemCount = 8;
    private int[] pointColors;
    private String[] valueLabels;
    /**
     * Six labels for five equal intervals, listed from bottom to top. The reference is final, but
     * setData replaces the contents.
     */
    private final String[] axisLabels;
    /**
     * A value of -1 matches no column, so no point is highlighted.
     */
    private int yesterdayPos = -1;
    private final Path curvePath;

    public AqiCurveView(Context context) {
        super(context);
        this.curvePath = new Path();
        // Eight zeroed defaults match the initial itemCount, so the view can draw a flat baseline
        // before setData is called.
        this.normalizedValues = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.pointColors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        this.valueLabels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
        this.axisLabels = new String[]{"0", "100", "200", "300", "400", "500"};
        initPaints();
    }

    public AqiCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.curvePath = new Path();
        this.normalizedValues = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.pointColors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        this.valueLabels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
        this.axisLabels = new String[]{"0", "100", "200", "300", "400", "500"};
        initPaints();
    }

    public AqiCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.curvePath = new Path();
        this.normalizedValues = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.pointColors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        this.valueLabels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
        this.axisLabels = new String[]{"0", "100", "200", "300", "400", "500"};
        initPaints();
    }

    public AqiCurveView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.curvePath = new Path();
        this.normalizedValues = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.pointColors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        this.valueLabels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
        this.axisLabels = new String[]{"0", "100", "200", "300", "400", "500"};
        initPaints();
    }

    
    private void initPaints() {
    	Resources res = getResources();
        this.valueTextSize = res.getDimension(R.dimen.text_size_14);
        this.axisTextSize = res.getDimension(R.dimen.text_size_10);
        this.defaultColor = res.getColor(R.color.hight_temp_text_color);
        // Tying the label offset and vertical padding to the value text size leaves room for the
        // value text above the top point and below the bottom one.
        this.labelOffsetX = valueTextSize;
        this.paddingVertical = valueTextSize;
        this.linePaint = new TextPaint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(res.getDimension(R.dimen.curve_line_width));
        this.linePaint.setColor(this.defaultColor);
        this.dashedLinePaint = new TextPaint();
        this.dashedLinePaint.setColor(res.getColor(R.color.low_yesterday_line_color));
        this.dashedLinePaint.setStyle(Paint.Style.STROKE);
        this.dashedLinePaint.setAntiAlias(true);
        // The dash pattern is 5px on and 5px off.
        this.dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 5.0f}, 0.0f));
        this.dashedLinePaint.setStrokeWidth(res.getDimension(R.dimen.curve_line_width));
        this.dashedLinePaint.setTextSize(res.getDimension(R.dimen.text_size_10));
        this.pointStrokePaint = new TextPaint();
        this.pointStrokePaint.setAntiAlias(true);
        this.pointStrokePaint.setTextSize(res.getDimension(R.dimen.text_size_14));
        this.pointStrokePaint.setColor(this.defaultColor);
        this.pointFillPaint = new TextPaint();
        this.pointFillPaint.setAntiAlias(true);
        this.pointFillPaint.setStyle(Paint.Style.FILL);
        this.pointFillPaint.setTextSize(res.getDimension(R.dimen.text_size_14));
        this.pointFillPaint.setColor(this.defaultColor);
        this.valueTextPaint = new TextPaint();
        this.valueTextPaint.setAntiAlias(true);
        this.valueTextPaint.setTextSize(this.valueTextSize);
        this.valueTextPaint.setColor(this.defaultColor);
        this.valueTextPaint.setTextAlign(Paint.Align.CENTER);
        this.highlightTextPaint = new TextPaint();
        this.highlightTextPaint.setAntiAlias(true);
        this.highlightTextPaint.setTextSize(this.valueTextSize);
        this.highlightTextPaint.setColor(res.getColor(R.color.news_item_text_color_hint_new));
        this.highlightTextPaint.setTextAlign(Paint.Align.CENTER);
        this.axisTextPaint = new TextPaint();
        this.axisTextPaint.setAntiAlias(true);
        this.axisTextPaint.setTextSize(this.axisTextSize);
        this.axisTextPaint.setColor(res.getColor(R.color.rain_fall_view_rain_line_color));
        this.axisTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Compared with the column index in drawValues, so pos counts from 0 in the same order as the
     * list passed to setData.
     */
    public void setYesterdayPos(int pos) {
        this.yesterdayPos = pos;
    }

    public void setData(List<DaysAqiEntity.AQI_Item> aqiEntities) {
        // A null or empty list gives eight blank columns along the bottom, and the axis labels
        // keep their previous values.
        if (aqiEntities == null || aqiEntities.size() == 0) {
            this.itemCount = 8;
            resetData();
            buildCurvePath();
            return;
        }
        this.itemCount = aqiEntities.size();
        resetData();
        // The starting values are the ends of the 0..500 scale. Any AQI is lower than 500 or
        // higher than 0, so both bounds move toward the data.
        int min = 500;
        int max = 0;
        for (int i = 0; i < aqiEntities.size(); i++) {
            int aqi = aqiEntities.get(i).aqi;
            if (max < aqi) {
                max = aqi;
            }
            if (min > aqi) {
                min = aqi;
            }
        }
        // min rounds down and max rounds up to multiples of 50. For values 37, 120 and 88: min
        // becomes (37/50)*50 = 0, and max becomes (120+49)/50 = 3, times 50 = 150, giving a range
        // of 150.
        min = (min / 50) * 50;
        max = ((max + 50) - 1) / 50;
        max *= 50;
        // When every value is the same multiple of 50, both bounds land on it (for example, all
        // 100 gives 100 and 100). Widening the range by 50 keeps the division below from dividing
        // by zero.
        if (max == min) {
            max = min + 50;
        }
        int aqiValue = max - min;
        for (int i = 0; i < this.itemCount; i++) {
            DaysAqiEntity.AQI_Item item = null;
            // A null element of the list gets a blank label and the default colour at the bottom
            // of the plot.
            if (i < aqiEntities.size()) {
                item = aqiEntities.get(i);
            }
            if (item != null) {
                int aqi = item.aqi;
                // Continuing the example with range 150: a value of 37 maps to about 0.247 and a
                // value of 120 maps to 0.8.
                this.normalizedValues[i] = (((float) (aqi - min)) * 1.0f) / ((float) aqiValue);
                this.valueLabels[i] = String.valueOf(aqi);
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                this.pointColors[i] = Color.parseColor(item.color);
            } else {
                this.normalizedValues[i] = 0.0f;
                this.valueLabels[i] = "";
                this.pointColors[i] = this.defaultColor;
            }
        }
        // The range is always a multiple of 50, so dividing it by 5 is exact: a range of 150 gives
        // steps of 30 and labels 0, 30, 60, 90, 120, 150.
        int offset = aqiValue / (this.axisLabels.length - 1);
        int length = 3;
        // Labels are padded with at most one leading space toward three characters, or two
        // characters when max is below 100. For example, "0" becomes " 0" and "30" becomes " 30".
        if (max / 100 == 0) {
            length = 2;
        }
        for (int i = 0; i < this.axisLabels.length; i++) {
            String val =  String.valueOf(min + (offset * i));;
            if (val.length() < length) {
                val = " " + val;
            }
            this.axisLabels[i] = val;
        }
        buildCurvePath();
    }

    private void resetData() {
        // Fresh arrays sized to itemCount keep normalizedValues, pointColors and valueLabels the
        // same length as the column count used when drawing.
        float[] nvs = new float[itemCount];
        int[] pcs = new int[itemCount];
        String[] vls = new String[itemCount];
        for (int i = 0; i < nvs.length; i++) {
            nvs[i] = 0.0f;
            pcs[i] = 0;
            vls[i] = "0";
        }
        normalizedValues = nvs;
        pointColors = pcs;
        valueLabels = vls;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn first so the curve and points are painted over the dashed guides.
        drawGrid(canvas);
        drawValues(canvas);
    }

    private void drawGrid(Canvas canvas) {
        float itemWidth = getItemWidth();
        // The plot area is the measured height minus paddingVertical at the top and at the bottom.
        float height = ((float) getMeasuredHeight()) - (this.paddingVertical * 2.0f);
        for (int i = 0; i < this.itemCount; i++) {
            canvas.drawLine(getColumnX(itemWidth, i), this.paddingVertical, getColumnX(itemWidth, i), this.paddingVertical + height, this.dashedLinePaint);
        }
        float offset = height / ((float) (this.axisLabels.length - 1));
        // The axis paint is right-aligned, so labels end labelOffsetX to the left of the first
        // column's centre.
        float x = getColumnX(itemWidth, 0) - this.labelOffsetX;
        // The first label, for min, sits on the bottom edge, lowered by a quarter of the axis text
        // size to centre it roughly on that line. Each later label moves up by one fifth of the
        // plot height.
        float y = (this.paddingVertical + height) + (this.axisTextSize / 4.0f);
        for (int i = 0; i < this.axisLabels.length; i++) {
            canvas.drawText(this.axisLabels[i], x, y, this.axisTextPaint);
            y -= offset;
        }
    }

    private void drawValues(Canvas canvas) {
        canvas.drawPath(this.curvePath, this.linePaint);
        float itemWidth = getItemWidth();
        float height = ((float) getMeasuredHeight()) - (this.paddingVertical * 2.0f);
        float valueY = 0.0f;
        for (int i = 0; i < this.normalizedValues.length; i++) {
            float valueX = getColumnX(itemWidth, i);
            // Turns a 0..1 value into a y coordinate. With height 200 and padding 20, a value of
            // 0.8 gives (1-0.8)*200+20 = 60.
            float valueY2 = ((1.0f - this.normalizedValues[i]) * height) + this.paddingVertical;
            this.pointStrokePaint.setColor(this.pointColors[i]);
            // The value text normally sits 10px plus one text size above the point. If that would
            // cross the top padding, it moves below the point, 20px plus one text size down.
            valueY = ((valueY2 - 10.0f) - this.valueTextSize);
            if (valueY < this.paddingVertical) {
                valueY = (valueY2 + 20.0f) + this.valueTextSize;
            }
            // yesterday's point is drawn with the highlight paint
            if (i == this.yesterdayPos) {
                // The highlighted column draws its outer disc and value text with the highlight
                // paint. The smaller disc, 8px less in radius, uses the entry's AQI colour.
                canvas.drawCircle(valueX, valueY2, this.valueTextSize / 2.0f, this.highlightTextPaint);
                canvas.drawCircle(valueX, valueY2, (this.valueTextSize / 2.0f) - 8.0f, this.pointStrokePaint);
                canvas.drawText(this.valueLabels[i], valueX, valueY, this.highlightTextPaint);
            } else {
                // Other columns use the default-colour disc and value paint, with the same inner
                // disc in the entry's colour.
                canvas.drawCircle(valueX, valueY2, this.valueTextSize / 2.0f, this.pointFillPaint);
                canvas.drawCircle(valueX, valueY2, (this.valueTextSize / 2.0f) - 8.0f, this.pointStrokePaint);
                canvas.drawText(this.valueLabels[i], valueX, valueY, this.valueTextPaint);
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The path depends on the measured width and height, so it is rebuilt on each layout as
        // well as in setData.
        buildCurvePath();
    }

    private void buildCurvePath() {
        float itemWidth = getItemWidth();
        float height = ((float) getMeasuredHeight()) - (this.paddingVertical * 2.0f);
        this.curvePath.reset();
        // The path starts at the centre of column 0, at that column's value height.
        float lastX = getColumnX(itemWidth, 0);
        float lastY = ((1.0f - this.normalizedValues[0]) * height) + this.paddingVertical;
        this.curvePath.moveTo(lastX, lastY);
        for (int i = 1; i < this.itemCount; i++) {
            float x = lastX + itemWidth;
            float y = ((1.0f - this.normalizedValues[i]) * height) + this.paddingVertical;
            // The control points sit halfway across the segment and 30% of the vertical change in
            // from each end. From (50,100) to (150,40), the first control point is (100,82) and
            // the second is (100,58).
            float controlX1 = lastX + ((x - lastX) * 0.5f);
            float controlY1 = lastY + ((y - lastY) * 0.3f);
            this.curvePath.cubicTo(controlX1, controlY1, x - ((x - lastX) * 0.5f), y - ((y - lastY) * 0.3f), x, y);
            lastX = x;
            lastY = y;
        }
    }

    private float getColumnX(float itemWidth, int columnIndex) {
        // Returns the horizontal centre of a column. With itemWidth 100 and left padding 0, column
        // 2 is centred at x = 250.
        return ((float) getPaddingLeft()) + (((float) columnIndex + 0.5f) * itemWidth);
    }

    private float getItemWidth() {
        // Uses integer division, so any remainder is dropped. A width of 1003 with 8 columns gives
        // 125 per column. setData keeps itemCount at 1 or more.
        return (getMeasuredWidth() - getPaddingLeft()) / this.itemCount;
    }
}
