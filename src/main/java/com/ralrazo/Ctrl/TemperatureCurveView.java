/*
 * Draws a multi-day temperature chart. The constructor copies each day's high and low from the
 * entity into two int arrays, starting at dayOffset, with Integer.MAX_VALUE marking a missing day.
 * onDraw turns those arrays into two smoothed curves with point markers and degree labels. Both
 * curves share one vertical scale, taken from the lowest and highest valid reading across highs
 * and lows, and each day gets an equal-width column. PointF objects are pooled across draws, and
 * the curve drawers are cached until a layout change clears them.
 */
package com.ralrazo.Ctrl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.DaysWeatherEntity;
import com.ralrazo.UI.weather.bean.HoursWeatherEntity;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TemperatureCurveView extends View {

	private Paint highTempPaint, lowTempPaint,highYesterdayPaint,lowYesterdayPaint, textPaint,
			splitLinePaint,linePaint;
	private Bitmap highNodeBitmap;
	private Bitmap lowNodeBitmap;
	private Bitmap highPointBitmap;
	private Bitmap lowPointBitmap;

	private int highYesterdayLineColor;
	private int lowYesterdayLineColor;
	private int highYesterdayPointColor;
	private int lowYesterdayPointColor;
	private int highTempColor;

	private int lowTempColor;
	private int highTempTextColor;
	private int yesterdayTextColor;
	private float circleRadius;
	private List<DaysWeatherEntity.DayWeatherInfo> dayItems;
	/**
	 * Parallel to lowTemps: index i holds day i+dayOffset, and Integer.MAX_VALUE means that day
	 * has no reading.
	 */
	private int[] highTemps;

	private int[] lowTemps;
	private final int lineCount = 1;

	private int getLineColorId() {
		return R.color.temp_line_color;
	}

	/**
	 * Resources come from the Activity, whose window manager also supplies the display density
	 * used for the dp offsets when drawing.
	 */
	public TemperatureCurveView(Activity context,
			DaysWeatherEntity weatherEntity,int dayOffset) {
		super(context);
		this.weatherEntity = weatherEntity;
		this.dayOffset = dayOffset;
		/* Bitmap */
		Resources res = context.getResources();
		highNodeBitmap = ((BitmapDrawable) res
				.getDrawable(R.drawable.templine_node)).getBitmap();
		lowNodeBitmap = ((BitmapDrawable) res
				.getDrawable(R.drawable.templine_node)).getBitmap();
		highPointBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.curve_line_point_red)).getBitmap();
		lowPointBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.curve_line_point_blue)).getBitmap();

		highYesterdayPaint = new Paint();
		highYesterdayPaint.setAntiAlias(true);
		highYesterdayPaint.setColor(res.getColor(R.color.hight_yesterday_point_color));
		highYesterdayPaint.setStyle(Paint.Style.FILL);

		lowYesterdayPaint = new Paint();
		lowYesterdayPaint.setAntiAlias(true);
		lowYesterdayPaint.setColor(res.getColor(R.color.low_yesterday_point_color));
		lowYesterdayPaint.setStyle(Paint.Style.FILL);

		highTempPaint = new Paint();
		highTempPaint.setAntiAlias(true);
		highTempPaint.setStyle(Paint.Style.FILL);
		highTempPaint.setColor(res.getColor(R.color.hight_temp_color));

		lowTempPaint = new Paint();
		lowTempPaint.setAntiAlias(true);
		lowTempPaint.setColor(res.getColor(R.color.low_temp_color));
		lowTempPaint.setStyle(Paint.Style.FILL);

		circleRadius = res.getDimension(R.dimen.weather_days_curve_circle_radius);

		dayItems = weatherEntity.future.items;

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(res
				.getDimension(R.dimen.curve_line_width));

		splitLinePaint = new Paint();
		splitLinePaint.setColor(res
				.getColor(getLineColorId()));
		splitLinePaint.setStyle(Paint.Style.FILL);
		splitLinePaint.setStrokeWidth(res
				.getDimension(R.dimen.curve_splite_line_width));
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(res
				.getDimension(R.dimen.text_size_14));
		
		highTempColor = context.getResources().getColor(R.color.hight_temp_color);
		lowTempColor = context.getResources().getColor(R.color.low_temp_color);
		highYesterdayLineColor = context.getResources().getColor(R.color.hight_yesterday_line_color);
		lowYesterdayLineColor = context.getResources().getColor(R.color.low_yesterday_line_color);
		highYesterdayLineColor = context.getResources().getColor(R.color.hight_yesterday_point_color);
		highYesterdayPointColor = context.getResources().getColor(R.color.hight_yesterday_point_color);
		lowYesterdayPointColor = context.getResources().getColor(R.color.low_yesterday_point_color);
		highTempTextColor = context.getResources().getColor(R.color.hight_temp_text_color);
		yesterdayTextColor = context.getResources().getColor(R.color.yestoday_text_color);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
		
		// Clamped at zero, so an offset larger than the day list gives empty arrays instead of a
		// negative array size.
		int count = Math.max(0, dayItems.size() - dayOffset);
		highTemps = new int[count];
		lowTemps = new int[count];
		try {
			for (int mi = 0; mi < count; mi++) {
				// Columns start at dayOffset, so only the remaining days are read.
				HoursWeatherEntity.TemperatureRange temp = dayItems.get(mi+dayOffset).temp;
				// A zero high or low is skipped and keeps the array's default 0, so it still plots
				// as 0°; only a null range produces the missing-value marker.
				if (temp != null) {
					if (temp.height != 0) {
						try {
							highTemps[mi] = temp.height;
						} catch (Exception e) {
							highTemps[mi] = Integer.MAX_VALUE;
						}
					}
					if (temp.low != 0) {
						try {
							lowTemps[mi] = temp.low;
						} catch (Exception e) {
							lowTemps[mi] = Integer.MAX_VALUE;
						}
					}
				} else {
					highTemps[mi] = Integer.MAX_VALUE;
					lowTemps[mi] = Integer.MAX_VALUE;
				}
			}
		} catch (Exception e) {
			highTemps = null;
			lowTemps = null;
		}
	}

	private float density ;
	
	private CatmullDrawMethod lowCurve,highCurve;
	private DaysWeatherEntity weatherEntity;

	/**
	 * Reused on every draw: recyclePoints returns their contents to pointPool before new points
	 * are added.
	 */
	private ArrayList<PointF> highPoints = new ArrayList<PointF>();
	private ArrayList<PointF> lowPoints = new ArrayList<PointF>();

	private void drawCurves(Canvas canvas) {
		try {
			// getHeight() is an int, so the division truncates before the float conversion. A 402
			// px view gives diff 50, a 100 px top margin for the high curve and a 200 px band for
			// the temperature range.
			float diff = (getHeight() - 2) / 8;
			float bottomMargin = diff * 2;
			float tempDif;
			float tempCurveLineHeight = diff * 4;
			float lowCurveTop;
			float highCurveTop;

			highCurveTop = bottomMargin + 1;
			// The low curve uses the same scale but starts lower. With diff 50 and density 2 it
			// starts at 160, against 101 for the high curve, so a low and a high of equal value
			// land about 59 px apart.
			lowCurveTop = tempCurveLineHeight - 20*density;

			final int width = this.getWidth();
			// These start outside any real temperature, so the first valid reading replaces both
			// bounds; MAX_VALUE slots are left out.
			float ceilTemp = -10000, floorTemp = 10000;

			for (int i = 0, len = highTemps.length; i < len; i++) {

				if (highTemps[i] != Integer.MAX_VALUE) {
					ceilTemp = Math.max(highTemps[i], ceilTemp);
					floorTemp = Math.min(highTemps[i], floorTemp);
				}
				if (lowTemps[i] != Integer.MAX_VALUE) {
					ceilTemp = Math.max(lowTemps[i], ceilTemp);
					floorTemp = Math.min(lowTemps[i], floorTemp);
				}
			}

			tempDif = ceilTemp - floorTemp;
			float lastHighY = 0, lastX = 0, lastLowY = 0;
			float highY, lowY, x;
			recyclePoints(lowPoints);
			recyclePoints(highPoints);
			for (int i = 0, len = highTemps.length; i < len; i++) {
				// width / len is integer division, and each x then sits in the middle of its
				// column: a width of 600 over 6 days gives 50, 150, ..., 550.
				x = (float) (width / len * (i + 0.5));
				if (highTemps[i] != Integer.MAX_VALUE) {
					linePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.curve_later_line_width));
					linePaint.setColor(highTempColor);
					if(i>=1&&i<=2){
						if(i==1&&(dayOffset == 0||showToday)){
							linePaint.setColor(highYesterdayLineColor);
						}
					}
					// Warmer values map closer to the top. With a ceiling of 30, a floor of 10 and
					// a 200 px band, 20° sits 100 px below highCurveTop.
					highY = highCurveTop
							+ tempCurveLineHeight * ((ceilTemp - highTemps[i]) / tempDif)
							* lineCount;
					// A point is added only when the previous day is valid too. At i == 1 the
					// stored column 0 point goes in first, so column 0 joins the curve only
					// through column 1, and a day whose predecessor is missing contributes no
					// point.
					if (i>0&&highTemps[i-1] != Integer.MAX_VALUE) {
						if(i==1){
							linePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.curve_line_width));
						}
						if(i==1)
							highPoints.add(obtainPoint(lastX, lastHighY));
						highPoints.add(obtainPoint(x, highY));
					}
					lastHighY = highY;
				}
				if (lowTemps[i] != Integer.MAX_VALUE) {
					linePaint.setColor(lowTempColor);
					if(dayOffset == 0 ){
						if(i==1){
							linePaint.setColor(lowYesterdayLineColor);
						}
					}
					lowY = lowCurveTop
							+ tempCurveLineHeight * ((ceilTemp - lowTemps[i]) / tempDif)
							* lineCount;
					if (i>0&&lowTemps[i-1] != Integer.MAX_VALUE) {
						if(i==1)
							lowPoints.add(obtainPoint(lastX, lastLowY));
						lowPoints.add(obtainPoint(x, lowY));
					}
					lastLowY = lowY;
				}
				lastX = x;
			}
			// The first point gets a filled circle. The curve object is built once from the point
			// list and reused until onLayout clears it.
			if (highPoints.size() > 0) {
				linePaint.setColor(highTempColor);
				canvas.drawCircle(highPoints.get(0).x, highPoints.get(0).y, circleRadius, highYesterdayPaint);
				if (highCurve == null) {
					highCurve = new CatmullDrawMethod();
					highCurve.setPoints(highPoints);
				}
				highCurve.draw(canvas, linePaint);
			}

			if (lowPoints.size() > 0) {
				linePaint.setColor(lowTempColor);
				canvas.drawCircle(lowPoints.get(0).x, lowPoints.get(0).y, circleRadius, lowYesterdayPaint);
				if (lowCurve == null) {
					lowCurve = new CatmullDrawMethod();
					lowCurve.setPoints(lowPoints);
				}

				lowCurve.draw(canvas, linePaint);
			}

			float xPrev;
			// 写温度和绘制node 图标
			for (int i = 0, len = highTemps.length; i < len; i++) {
				xPrev = (float) (width / len * (i + 0.5));

				int w = 0;
				Bitmap node;

				if (highTemps[i] != Integer.MAX_VALUE) {
					w = TwentyFourthWeatherCurve.measureTextWidth(textPaint, highTemps[i] + "°");
					textPaint.setColor(highTempTextColor);
					highY = highCurveTop
							+ tempCurveLineHeight * ((ceilTemp - highTemps[i]) / tempDif)
							* lineCount;
					node = highNodeBitmap;

					// Column 1 gets the bitmap marker and later columns a filled circle. Column 0
					// gets no marker, only a label, tinted with the yesterday text color when
					// dayOffset is 0.
					if (i>0) {
						if(i==1){
							canvas.drawBitmap(highPointBitmap, xPrev-highPointBitmap.getHeight()/2, highY-highPointBitmap.getHeight()/2, null);
						}else{
							canvas.drawCircle(xPrev, highY, circleRadius, highTempPaint);
						}
					}else {
						if(i==0&&(dayOffset == 0 ||showToday)){
							textPaint.setColor(yesterdayTextColor);
						}
					}
					if(String.valueOf(highTemps[i]).length()==1){
						canvas.drawText( highTemps[i] + "°",
								(xPrev - (w / 2)), highY - 9*density, textPaint);
					}else{
						canvas.drawText( highTemps[i] + "°",
								(xPrev - (w / 2)), highY - 9*density, textPaint);
					}
				}
				
				// Low labels go 20 dp below their point, while high labels sit 9 dp above theirs.
				if (lowTemps[i] != Integer.MAX_VALUE) {
					w = TwentyFourthWeatherCurve.measureTextWidth(textPaint, lowTemps[i] + "°");
					textPaint.setColor(highTempTextColor);
					lowY = lowCurveTop
							+ tempCurveLineHeight * ((ceilTemp - lowTemps[i]) / tempDif)
							* lineCount;
					node = lowNodeBitmap;

					if (i>0) {
						if(i==1){
							canvas.drawBitmap(lowPointBitmap, xPrev-lowPointBitmap.getHeight()/2, lowY-lowPointBitmap.getHeight()/2, null);
						}else{
							canvas.drawCircle(xPrev, lowY, circleRadius, lowTempPaint);
						}
					}else {
						if(i==0&&dayOffset == 0){
							textPaint.setColor(yesterdayTextColor);
						}
					}
					if(String.valueOf(lowTemps[i]).length()==1){
						canvas.drawText( lowTemps[i] + "°",
								(xPrev - (w / 2)), 20*density + lowY, textPaint);
					}else{
						canvas.drawText( lowTemps[i] + "°",
								(xPrev - (w / 2)), 20*density + lowY, textPaint);
					}

				}
				
			}

			
			
		} catch (Exception e) {
			// Drawing errors are logged rather than thrown, so a failing frame leaves the canvas
			// partly drawn instead of crashing the view.
			Log.e("Exception", e.toString());
		}
	}

	/**
	 * Holds recycled PointF objects, filled by recyclePoints and drained by obtainPoint, so
	 * redraws stop allocating once the pool holds enough points.
	 */
	private Stack<PointF> pointPool = new Stack<PointF>();

	/**
	 * Pops a pooled point and overwrites its coordinates, or allocates a new one when the pool is
	 * empty.
	 */
	private PointF obtainPoint(float x, float y) {
		if (pointPool.size() == 0) {
			return new PointF(x, y);
		} else {
			PointF p = pointPool.pop();
			p.set(x, y);
			return p;
		}
	}

	private void recyclePoints(ArrayList<PointF> points) {
		pointPool.addAll(points);
		points.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The arrays are null only after a failed read in the constructor.
		if (highTemps != null && lowTemps != null) {
			drawCurves(canvas);
		}
	}

	private int dayOffset = 0;
	
	private boolean showToday = false;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size change moves every point, so the cached curves are dropped and rebuilt from fresh
		// points on the next draw.
		if (changed) {
			highCurve = null;
			lowCurve = null;
		}

	}
}
