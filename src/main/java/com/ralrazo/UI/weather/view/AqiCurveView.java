/*
 * Draws an air-quality line chart with one point per item, spaced evenly across the width: a
 * dashed vertical grid line per item, three value labels down the left, a smooth curve through the
 * points, and a dot with its value text at each point. setData turns each AQI into a 0..1 height
 * ratio inside a range rounded outward to multiples of 50, rewrites the axis labels and rebuilds
 * the cached curvePath. onLayout rebuilds the path once the measured size is known, and onDraw
 * draws the grid and labels, then the data, from the same shared arrays. setDarkColor swaps the
 * whole colour set and redraws.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_130.Items;

import java.util.List;

public class AqiCurveView extends View {

    private TextPaint curvePaint;
    private TextPaint gridPaint;
    private TextPaint ringPaint;
    private TextPaint dotPaint;
    private TextPaint valuePaint;
    private TextPaint highlightPaint;
    private TextPaint axisPaint;
    /**
     * Horizontal gap between the first item's centre and the right edge of the axis labels;
     * initPaints replaces the default with valueTextSize.
     */
    private float labelOffset = 20;
    /**
     * Empty band above and below the plot area, also set to valueTextSize so a value label over
     * the highest point still fits.
     */
    private float verticalPadding = 20;
    private float valueTextSize = 0;
    private float pointRadius = 0;
    private float axisTextSize = 0;
    /**
     * Item count from the last setData; it divides the width into equal slots, and zero gives one
     * slot spanning the width.
     */
    private int itemCount = 0;
    private int ringColor;
    private boolean darkMode;
    /**
     * Index of the point drawn with highlightPaint; -1 matches no index.
     */
    private int yesterdayPos = -1;
    private final Path curvePath = new Path();
    /**
     * Height fraction of each point, 0 at the bottom of the plot and 1 at the top; the eight zeros
     * stay only until setData replaces the array.
     */
    private float[] ratios = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private String[] valueLabels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
    /**
     * The array itself is final, but setData rewrites its elements; index 0 is drawn at the
     * bottom.
     */
    private final String[] axisLabels = new String[]{"0", "100", "200"};

    public AqiCurveView(Context context) {
        super(context);
        initPaints();
    }

    public AqiCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AqiCurveView(Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public AqiCurveView(Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Creates every paint before updateColors runs, because updateColors only sets colours on
     * these objects.
     */
    private void initPaints() {
        Resources resources = getResources();
        valueTextSize = resources.getDimension(R.dimen.text_size_11);
        pointRadius = ScreenUtil.dpToPxWithSystemDensity(3.0f);
        axisTextSize = resources.getDimension(R.dimen.text_size_10);
        labelOffset = valueTextSize;
        verticalPadding = valueTextSize;

        curvePaint = new TextPaint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));

        gridPaint = new TextPaint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // Dashes of 5 px drawn, 5 px skipped.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        gridPaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));
        gridPaint.setTextSize(resources.getDimension(R.dimen.text_size_10));

        ringPaint = new TextPaint();
        ringPaint.setAntiAlias(true);
        ringPaint.setTextSize(resources.getDimension(R.dimen.text_size_14));

        dotPaint = new TextPaint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextSize(resources.getDimension(R.dimen.text_size_14));

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint = new TextPaint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(valueTextSize);
        highlightPaint.setTextAlign(Paint.Align.CENTER);

        axisPaint = new TextPaint();
        axisPaint.setAntiAlias(true);
        axisPaint.setTextSize(axisTextSize);
        // Right alignment makes each label end exactly at the x that drawAxis passes.
        axisPaint.setTextAlign(Paint.Align.RIGHT);

        updateColors();
    }

    public void setDarkColor(boolean dark) {
        this.darkMode = dark;
        updateColors();
        invalidate();
    }

    /**
     * The ring colour is also cached in ringColor because drawData re-applies it to ringPaint
     * before each point.
     */
    private void updateColors() {
        Resources resources = getResources();
        int textColor;
        int lineColor;
        int ringLineColor;
        int gridColor;
        if (darkMode) {
            textColor = resources.getColor(R.color.air_quality_dark_distribution_text);
            lineColor = resources.getColor(R.color.air_quality_dark_distribution_line);
            ringLineColor = resources.getColor(R.color.air_quality_dark_distribution_line);
            gridColor = resources.getColor(R.color.air_quality_dark_distribution_dotted_line);
        } else {
            textColor = resources.getColor(R.color.air_quality_light_distribution_text);
            lineColor = resources.getColor(R.color.air_quality_light_distribution_line);
            ringLineColor = resources.getColor(R.color.air_quality_light_distribution_line);
            gridColor = resources.getColor(R.color.air_quality_light_distribution_dotted_line);
        }
        curvePaint.setColor(lineColor);
        gridPaint.setColor(gridColor);
        ringPaint.setColor(ringLineColor);
        valuePaint.setColor(textColor);
        // Both fills are transparent, so the visible marker at each point is the ringPaint circle
        // of radius pointRadius - 1.
        dotPaint.setColor(Color.TRANSPARENT);
        highlightPaint.setColor(Color.TRANSPARENT);
        axisPaint.setColor(textColor);
        ringColor = ringLineColor;
    }

    /**
     * Does not invalidate, so the new index shows at the next draw.
     */
    public void setYesterdayPos(int yesterdayPos) {
        this.yesterdayPos = yesterdayPos;
    }

    /**
     * Example: AQI 37, 88 and 112 give min 0 and max (112 + 49) / 50 * 50 = 150, so the gap is 150
     * and 88 maps to 88 / 150 ≈ 0.59; the axis reads " 0", " 75", "150".
     */
    public void setData(List<Items> items) {
        // Null or empty input shrinks both arrays to length 0 and empties the path without calling
        // invalidate; the axis labels keep their previous text.
        if (items == null || items.size() == 0) {
            itemCount = 0;
            resetArrays();
            buildCurvePath();
            return;
        }

        itemCount = items.size();
        resetArrays();
        int maxAqi = 0;
        int minAqi = 500;
        for (int i = 0; i < items.size(); i++) {
            int value = items.get(i).aqi;
            if (maxAqi < value) {
                maxAqi = value;
            }
            if (minAqi > value) {
                minAqi = value;
            }
        }

        // Round the range outwards to multiples of 50
        final int scale = 50;
        // Integer division floors the minimum and rounds the maximum up, e.g. 37 becomes 0 and 112
        // becomes 150.
        minAqi = minAqi / scale * scale;
        maxAqi = ((maxAqi + scale - 1) / scale) * scale;
        // When all values share one band, e.g. all 100, min and max are both 100; widening to 150
        // keeps the gap non-zero for the divisions below.
        if (maxAqi == minAqi) {
            maxAqi += scale;
        }
        int gap = maxAqi - minAqi;
        for (int i = 0; i < items.size(); i++) {
            Items item = null;
            if (i < items.size()) {
                item = items.get(i);
            }

            // A null element gets ratio 0 and an empty label, so it is drawn on the bottom line
            // without text.
            if (item != null) {
                int itemAqi = item.aqi;
                float value = (itemAqi - minAqi) * 1.0f / gap;
                ratios[i] = value;
                valueLabels[i] = String.valueOf(itemAqi);
            } else {
                ratios[i] = 0;
                valueLabels[i] = "";
            }
        }

        // The gap is a multiple of 50, so halving it stays exact, e.g. 150 gives steps of 75.
        int offset = gap / (axisLabels.length - 1);
        int length = 3;
        // A maximum below 100 means labels of at most two digits; a label shorter than the target
        // width gets one leading space.
        if ((maxAqi / 100) == 0) {
            length = 2;
        }
        for (int i = 0; i < axisLabels.length; i++) {
            int value = minAqi + offset * i;
            String label = String.valueOf(value);
            if (label.length() < length) {
                label = " " + value;
            }
            axisLabels[i] = label;
        }

        buildCurvePath();
        invalidate();
    }

    /**
     * Sizes both arrays to itemCount, so ratios.length drives the loops in drawData and
     * buildCurvePath.
     */
    private void resetArrays() {
        float[] newRatios = new float[itemCount];
        String[] newLabels = new String[itemCount];
        for (int i = 0; i < newRatios.length; i++) {
            newRatios[i] = 0;
            newLabels[i] = "0";
        }
        ratios = newRatios;
        valueLabels = newLabels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxis(canvas);
        drawData(canvas);
    }

    /**
     * Draws one dashed line per item from the top to the bottom of the plot area, then the axis
     * labels from the bottom up, spaced half the plot height apart.
     */
    private void drawAxis(Canvas canvas) {
        float itemWidth = getItemWidth();
        float height = getMeasuredHeight() - verticalPadding * 2;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawLine(getItemX(itemWidth, i),
                    verticalPadding,
                    getItemX(itemWidth, i),
                    verticalPadding + height,
                    gridPaint);
        }

        int count = axisLabels.length;
        float gap = height / (count - 1);
        float startX = getItemX(itemWidth, 0) - labelOffset;
        // Each label baseline sits a quarter of the axis text size below its grid level.
        float endY = verticalPadding + height + axisTextSize / 4;
        for (int i = 0; i < count; i++) {
            float startY = endY;
            canvas.drawText(axisLabels[i],
                    startX,
                    startY,
                    axisPaint);
            endY = endY - gap;
        }
    }

    /**
     * Draws the cached path first, so the dots and labels appear on top of the curve.
     */
    private void drawData(Canvas canvas) {
        canvas.drawPath(curvePath, curvePaint);

        float itemWidth = getItemWidth();
        float height = getMeasuredHeight() - verticalPadding * 2;
        for (int i = 0; i < ratios.length; i++) {
            float cx = getItemX(itemWidth, i);
            // Ratio 1 maps to the top edge, verticalPadding, and ratio 0 maps to verticalPadding +
            // height.
            float cy = verticalPadding + (1 - ratios[i]) * height;
            ringPaint.setColor(ringColor);
            // Put the value above the point, or below it when there is no room
            float valueY = cy - 10.0f - valueTextSize;
            // Example: a point at cy = verticalPadding + 5 would put its label above the plot, so
            // the label moves to cy + 20 + valueTextSize, below the dot.
            if (valueY < verticalPadding) {
                valueY = cy + 10.0f * 2 + valueTextSize;
            }
            // Both branches draw the same circle and label; they differ only in the paint used for
            // the outer circle.
            if (i == yesterdayPos) {
                canvas.drawCircle(cx, cy, pointRadius, highlightPaint);
                canvas.drawCircle(cx, cy, pointRadius - 1, ringPaint);
                canvas.drawText(valueLabels[i], cx, valueY, valuePaint);
            } else {
                canvas.drawCircle(cx, cy, pointRadius, dotPaint);
                canvas.drawCircle(cx, cy, pointRadius - 1, ringPaint);
                canvas.drawText(valueLabels[i], cx, valueY, valuePaint);
            }
        }
    }

    /**
     * The path depends on the measured size, so a path built in setData before layout, at zero
     * size, is rebuilt here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        buildCurvePath();
    }

    /**
     * Each segment is a cubic curve whose first control point sits at the horizontal midpoint and
     * 30% of the vertical change; the second mirrors it through the segment midpoint, e.g. from
     * (0,100) to (40,60) the controls are (20,88) and (20,72).
     */
    private void buildCurvePath() {
        float itemWidth = getItemWidth();
        float height = getMeasuredHeight() - verticalPadding * 2;
        curvePath.reset();

        if (ratios.length == 0) {
            return;
        }
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < ratios.length; i++) {
            float sx = getItemX(itemWidth, i);
            float sy = verticalPadding + (1 - ratios[i]) * height;
            if (i == 0) {
                curvePath.moveTo(sx, sy);
            } else {
                float cx = (sx - lastX) * 0.5f + lastX;
                float cy = (sy - lastY) * 0.3f + lastY;
                curvePath.cubicTo(cx, cy, sx + lastX - cx, lastY + sy - cy, sx, sy);
            }
            lastX = sx;
            lastY = sy;
        }
    }

    /**
     * Points sit at slot centres, so index 0 is half a slot from the left padding.
     */
    private float getItemX(float itemWidth, int index) {
        float itemX = (index + 0.5f) * itemWidth;
        return getPaddingLeft() + itemX;
    }

    /**
     * With itemCount zero the whole width after the left padding is one slot, which also avoids
     * dividing by zero.
     */
    private float getItemWidth() {
        if (itemCount == 0) {
            return getMeasuredWidth() - getPaddingLeft();
        }

        // The subtraction and division are in int, so the slot width is truncated, e.g. 1000 px
        // over 3 items gives 333.
        return (getMeasuredWidth() - getPaddingLeft()) / itemCount;
    }
}
