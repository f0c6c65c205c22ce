/*
 * Draws a short-term rainfall curve. setData turns raw rainfall values into heights from 0 to 1
 * through threshold bands. refresh then rebuilds the filled path and hides the view when no height
 * is above zero. Layout fixes the width, puts a baseline at the foot of the curve and rebuilds the
 * path. The height comes only from a minimum worked out from the curve height and the label text.
 * onDraw paints the gradient-filled path, the baseline, and three dots with labels at the start,
 * middle and end.
 */
package com.ralrazo.UI.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 短时降雨量曲线图
 */
@SuppressLint("AppCompatCustomView")
public class RainFallView extends View {

	/**
	 * Set only in onLayout when the bounds changed; it is zero until then, so a path built earlier
	 * has no real width.
	 */
	private int viewWidth;
	private int viewHeight;
	private TextPaint linePaint;//基线
	private TextPaint textPaint;//文字
	private Paint fillPaint;//曲线渐变
	private Paint dotPaint;//画点
	private Rect textBounds = new Rect();

	/** 曲线高度单位，曲线高度为其3倍 */
	private int curveStep;
	/**
	 * Zero-height rectangle: left and right are the inset ends of the baseline and top is its y;
	 * computeBaseline sets it.
	 */
	private RectF baselineRect = new RectF();

	/**
	 * Normalized curve heights between 0 and 1 from computeCurveValues: 60 or 120 entries, or none
	 * when thresholds are missing.
	 */
	private final List<Float> values = new ArrayList<Float>();
	private Path curvePath;
	private int gradientStartColor;
	private int gradientEndColor;
	private int defaultColor;
	/**
	 * drawMarkers reads indexes 0 to 2, so there must be exactly three labels.
	 */
	private String[] labels = {"现在", "1h", "2h"};
	private int dotRadius; //点半径
	private int dotColor;//点颜色
	private int textColor;//文字颜色
	private int lineColor;//颜色基线
	private float textSize;//文字大小
	private boolean hasData;

	public RainFallView(Context context) {
		super(context);
		init(context, null);
	}

	public RainFallView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RainFallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * curveValues is copied so the zero padding in computeCurveValues does not change the caller's
	 * list. With fewer than three thresholds the curve is empty and the view goes GONE.
	 */
	public void setData(final List<Float> values, final List<Float> curveValues) {
		this.values.clear();
		List<Float> tmp = null;
		if (curveValues != null && !curveValues.isEmpty()) {
			tmp = new ArrayList<>(curveValues);
		} else {
			tmp = new ArrayList<>();
		}
		this.values.addAll(computeCurveValues(values, tmp));
		// More than 60 points means the 120-point form, so the labels span two hours; otherwise
		// they span one hour in half-hour steps.
		if (this.values.size() > 60) {
			this.labels = new String[]{"现在", "1h", "2h"};
		} else {
			this.labels = new String[]{"现在", "0.5h", "1h"};
		}

		// refresh must run after the values are replaced so the path and visibility match the new
		// data; invalidate then queues a redraw.
		refresh();
		invalidate();
	}

	public void refresh() {
		buildCurvePath();
		this.hasData = hasPositiveValue();
		// GONE rather than INVISIBLE, so an empty chart takes no space in the layout.
		setVisibility(hasData ? View.VISIBLE : View.GONE);
	}

	public boolean hasData() {
		return hasData;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFill(canvas);
		drawBaseline(canvas);
		drawMarkers(canvas);
	}

	private void drawFill(Canvas canvas) {
		canvas.save();
		canvas.drawPath(curvePath, fillPaint);
		canvas.restore();
	}

	private void drawBaseline(Canvas canvas) {
		if (baselineRect != null) {
			canvas.drawLine(baselineRect.left, baselineRect.top, baselineRect.right, baselineRect.top, linePaint);
		}
	}

	private void drawMarkers(Canvas canvas) {
		if (baselineRect == null || baselineRect == null) return;
		canvas.drawLine(baselineRect.left, baselineRect.top, baselineRect.right, baselineRect.top, linePaint);
		RectF rect = baselineRect;
		// Half the baseline length, so i = 0, 1 and 2 put dots at the left end, the middle and the
		// right end; for example, ends at 10 and 590 give dots at 10, 300 and 590.
		double offset = ((rect.right - rect.left) * 1.0 / 2);
		for (int i = 0; i <= 2; i++) {
			int x = (int) (rect.left + i * offset);
			canvas.drawCircle(x, rect.top, dotRadius, dotPaint); // 点
			// Labels are centered on each dot and sit below the baseline by half the text size
			// plus the measured height of the first label.
			canvas.drawText(labels[i], x, rect.top + (int) (textSize / 2) + textBounds.height(), textPaint);
		}
	}

	/**
	 * 初始化相关
	 */
	private void init(Context context, AttributeSet attrs) {
		// Attributes are read first because the gradient, the paint colors and the text size below
		// all use them.
		readAttributes(context, attrs);
		dotRadius = (int) context.getResources().getDimension(R.dimen.weather_hours_curve_radius);
		curvePath = new Path();
		fillPaint = getPaint();
		// The vertical gradient runs from y 0 to the curve height (three curveStep) and clamps
		// beyond that, so it lines up with the curve area only when top padding is zero.
		LinearGradient shader = new LinearGradient(0, 0, 0, curveStep * 3, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
		fillPaint.setShader(shader);
		linePaint = getPaint();
		linePaint.setColor(lineColor);
		dotPaint = getPaint();
		dotPaint.setColor(dotColor);
		textPaint = getPaint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// updateMinHeight uses the label bounds, so they are measured first.
		measureLabels();
		updateMinHeight();
		// In the layout editor, sample thresholds and 60 sample points give a preview with the
		// half-hour labels.
		if (isInEditMode()) {
			setData(Arrays.asList(0.05F, 0.15F, 0.25F, 0.35F), Arrays.asList(0.3008F, 0.3021F, 0.298F, 0.2898F, 0.2792F, 0.2679F, 0.2576F, 0.25F, 0.2463F, 0.2461F, 0.2483F, 0.2521F, 0.2564F, 0.2604F, 0.2632F, 0.2648F, 0.2652F, 0.2646F, 0.2629F, 0.2604F, 0.2572F, 0.2537F, 0.2507F, 0.2486F, 0.2482F, 0.25F, 0.2545F, 0.2613F, 0.2699F, 0.2799F, 0.2908F, 0.3021F, 0.3132F, 0.3236F, 0.3325F, 0.3393F, 0.3433F, 0.3438F, 0.3405F, 0.3348F, 0.3285F, 0.3232F, 0.3208F, 0.3229F, 0.3306F, 0.3417F, 0.3535F, 0.3631F, 0.3678F, 0.3646F, 0.3519F, 0.3323F, 0.3095F, 0.2875F, 0.2699F, 0.2604F, 0.2617F, 0.271F, 0.2846F, 0.2986F));
		}
	}

	/**
	 * 读取attrs.xml中的属性
	 */
	@SuppressWarnings("ResourceType")
	private void readAttributes(Context context, AttributeSet attrs) {
		// These defaults hold when attrs is null or an attribute is absent; a curveStep of 36
		// gives a curve 108 px high.
		defaultColor = 0xFF888888;
		curveStep = 36;
		dotColor = Color.BLACK;
		lineColor = Color.BLACK;
		textColor = Color.BLACK;
		textSize = 24;
		gradientStartColor = 0;
		gradientEndColor = 0;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RainFallView);
			int count = array.getIndexCount();
			for (int i = 0; i < count; i++) {
				int index = array.getIndex(i);
				switch (index) {
					case R.styleable.RainFallView_gradient_start:
						gradientStartColor = array.getColor(index, gradientStartColor);
						break;
					case R.styleable.RainFallView_gradient_end:
						gradientEndColor = array.getColor(index, gradientEndColor);
						break;
					case R.styleable.RainFallView_default_color:
						defaultColor = array.getColor(index, defaultColor);
						break;
					case R.styleable.RainFallView_curve_step:
						curveStep = (int) array.getDimension(index, curveStep);
						break;
					case R.styleable.RainFallView_dot_color:
						dotColor = array.getColor(index, dotColor);
						break;
					case R.styleable.RainFallView_line_color:
						lineColor = array.getColor(index, dotColor);
						break;
					case R.styleable.RainFallView_text_color:
						textColor = array.getColor(index, textColor);
						break;
					case R.styleable.RainFallView_text_size:
						textSize = array.getDimension(index, textSize);
						break;
				}
			}
			array.recycle();
		}
	}

	/**
	 * 默认的Paint
	 */
	private TextPaint getPaint() {
		// Each call returns a new paint, so the colors and text settings set on it stay with one
		// field.
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		return paint;
	}

	/**
	 * 测量尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is UNSPECIFIED, so default View measuring takes the suggested minimum
		// height, which is the value from updateMinHeight or the background minimum if that is
		// larger.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * 重新布局后重置尺寸
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Width, baseline and path are rebuilt only when the bounds changed; this also redoes any
		// path built before the first layout.
		if (changed) {
			viewWidth = getMeasuredWidth();
			computeBaseline();
			buildCurvePath();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 计算基线
	 */
	private void computeBaseline() {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int right = 0;
		int top = 0;
		int left = 0;

		// The 10 px insets on both sides match those in buildCurvePath, so the curve and the
		// baseline start and end at the same x.
		right = viewWidth - paddingRight-10;
		top = paddingTop + curveStep * 3;
		left = paddingLeft+10;
		baselineRect.set(left, top, right, top);
	}

	/**
	 * 创建曲面路径PATH
	 */
	private void buildCurvePath() {
		// Reset comes first, so an empty value list leaves an empty path that draws nothing.
		curvePath.reset();
		if (values.size() == 0) return;
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		// The inner width is split into one step per value; for example, 620 px with no padding
		// leaves 600 px, and 60 values give 10 px per step.
		double perStepWidth = ((viewWidth - paddingLeft - paddingRight -20)) * 1.0 / (values.size());
		int h = curveStep * 3;
		// The path starts on the baseline so the closed shape fills down to it.
		curvePath.moveTo(paddingLeft + 10, paddingTop + h);
		for (int i = 0; i < values.size(); i++) {
			double value = values.get(i);
			if (value > 1) {
				value = 1;
			}
			int x = paddingLeft + scaleIndex(perStepWidth, i)+10;
			// A height of 1 reaches the top of the curve area and 0 lies on the baseline; with h =
			// 108, a value of 0.5 gives y = paddingTop + 54.
			int y = paddingTop + (int) ((1 - value) * h);
			curvePath.lineTo(x, y);
		}
		// Sample i sits i steps in, so the last sample stops one step short of the right end;
		// repeating its value at the right inset carries the curve flat to the edge before it
		// drops and closes.
		double value = values.get(values.size() - 1);
		if (value > 1) {
			value = 1;
		}
		int x = viewWidth - paddingRight-10;
		int y = paddingTop + (int) ((1 - value) * h);
		curvePath.lineTo(x, y);
		curvePath.lineTo(x, paddingTop + h);
		curvePath.close();
	}

	/**
	 *
	 * @param mainData
	 *            雨量分级阈值
	 * @param hourData
	 *            每分钟雨量数据
	 * @return 归一化后的曲线数据
	 */
	public static List<Float> computeCurveValues(List<Float> mainData, List<Float> hourData) {
		// Returned empty when mainData is null or holds fewer than three thresholds.
		List<Float> mainCurve = new ArrayList<>();
		if (mainData != null && mainData.size() >= 3) {
			// 分级阈值
			float p1 = mainData.get(0);
			float p2 = mainData.get(1);
			float p3 = mainData.get(2);
			float p4;
			if (mainData.size() > 3) {
				p4 = mainData.get(3);
			} else {
				// Without a fourth threshold, the top band is twice as wide as the band below it;
				// for example, 0.05, 0.15 and 0.25 give p4 = 0.45.
				p4 = p3 + (p3 - p2) * 2;// 计算第四个点
			}
			if (hourData == null) {
				hourData = new ArrayList<>();
			}
			// 长度60 短时近况 长度120 长时降水
			int max = hourData.size() > 60 ? 120 : 60;
			// 补足数据
			Float zero = new Float(0);
			// More than 60 entries selects the 120-point form, otherwise 60 points; shorter lists
			// are padded with zeros in place, and entries past the chosen length are ignored.
			for (int i = hourData.size(); i < max; i++) {
				hourData.add(zero);
			}
			float value;
			float result;
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < max; i++) {
				value = hourData.get(i);
				// Each band between thresholds maps linearly onto one third of the height; with
				// thresholds 0.05, 0.15, 0.25 and 0.35, a value of 0.3008 gives 2/3 + 0.508/3 ≈
				// 0.836, and 0.2461 gives 1/3 + 0.961/3 ≈ 0.654.
				if (value <= p1) {
					result = 0;
				} else if (value <= p2) {
					result = inverseLerp(p1, p2, value) * 0.33333334F ;
				} else if (value <= p3) {
					result = 0.33333334F + inverseLerp(p2, p3, value) * 0.33333334F ;
				} else {
					if (value >= p4) {
						result = 1;
					} else {
						result = 0.33333334F * 2 + inverseLerp(p3, p4, value) * 0.33333334F ;
					}
				}
				stringBuilder.append(value).append(":").append(result).append("\n");
				mainCurve.add(result);
			}
		}
		return mainCurve;
	}
	/**
	 * Returns how far value lies from a toward b; with equal neighboring thresholds the band check
	 * before each call is never true, so the divisor is never zero.
	 */
	private static float inverseLerp(float a, float b, float value) {
		return (value - a) / (b - a);
	}
	/**
	 * 测量文字尺寸
	 */
	private void measureLabels() {
		// Only the first label is measured, and its height stands in for all three.
		String str = this.labels[0];
		textPaint.getTextBounds(str, 0, str.length(), textBounds);
	}

	/**
	 * 更新最小高度
	 */
	private void updateMinHeight() {
		// With no padding, curveStep 36 and textSize 24, this is 108 + label height + 10 + 12.
		viewHeight = getPaddingTop() + getPaddingBottom() + curveStep * 3 + textBounds.height() + 10 + (int) (textSize / 2);
		setMinimumHeight(viewHeight);
	}

	private int scaleIndex(double perStepWidth, int i) {
		return (int) (i * perStepWidth);
	}

	private boolean hasPositiveValue() {
		// Stops at the first value above zero; an empty list gives false.
		boolean result = false;
		for (int i = 0; i < this.values.size(); i++) {
			float value = this.values.get(i);
			if (value > 0) {
				result = true;
				break;
			}
		}
		return result;
	}
}
