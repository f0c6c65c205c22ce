/*
 * Draws an open ring and spins it with a ValueAnimator. Motion always starts in turn, which first
 * calls reset so that only one animator runs at a time. It then feeds each animated angle, from 0
 * to 360, into angle and redraws, and onDraw rotates the canvas by that angle before drawing the
 * arc. start and its two aliases turn the ring once, while subclasses pass other repeat counts.
 * Detaching from the window resets the view, which cancels any running animator.
 */
package com.ralrazo.scenelib.customeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrazo.UI.R;

/**
 * Round "refresh" button of the error pages: an open circle in the weather blue (the pages are
 * light) that turns once when a refresh starts.
 */
public class RoundRefreshView extends View {
	/**
	 * One full turn in milliseconds. With the linear interpolator the ring moves 360 / 800 = 0.45
	 * degrees per millisecond.
	 */
	private static final long TURN_MS = 800;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private ValueAnimator animator;
	private float angle;

	public RoundRefreshView(Context context) {
		this(context, null);
	}

	public RoundRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(context.getResources().getColor(R.color.weather_home_title));
		setClickable(true);
	}

	/** Turns the circle once. */
	public void start() {
		turn(0);
	}

	public void playAnimation() {
		start();
	}

	public void playRefreshAnimation() {
		start();
	}

	/** Stops turning and shows the circle at rest. */
	public void reset() {
		if (animator != null) {
			animator.cancel();
			// Clearing the reference marks that nothing is running, so a later reset has nothing
			// to cancel.
			animator = null;
		}
		angle = 0;
		invalidate();
	}

	/** Turns the circle once, then repeatCount more times (ValueAnimator.INFINITE for ever). */
	protected void turn(int repeatCount) {
		// Cancels any turn already under way, so two animators never write angle at the same time.
		reset();
		animator = ValueAnimator.ofFloat(0f, 360f);
		animator.setDuration(TURN_MS);
		animator.setInterpolator(new LinearInterpolator());
		// With 0 the 0 to 360 sweep plays once; with n it plays n + 1 times, each starting again
		// from 0.
		animator.setRepeatCount(repeatCount);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				angle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		reset();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 40dp square, which is 80 px at density 2. resolveSize keeps that size unless
		// the parent's spec is exact, or is an at-most limit smaller than the request.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float side = Math.min(getWidth(), getHeight());
		// The stroke is a tenth of the shorter side, and the radius is pulled in by a whole
		// stroke. In an 80x80 view the stroke is 8 and r = 40 - 8 = 32, so the ring's outer edge
		// sits at 36 and leaves a 4 px margin.
		float stroke = side / 10f;
		paint.setStrokeWidth(stroke);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = side / 2f - stroke;
		arcRect.set(cx - r, cy - r, cx + r, cy + r);
		canvas.save();
		canvas.rotate(angle, cx, cy);
		// Angles run clockwise from three o'clock. Starting at -60 and sweeping 300 ends at 240,
		// so the 60-degree gap is centred at the top before rotation.
		canvas.drawArc(arcRect, -60f, 300f, false, paint);
		canvas.restore();
	}
}
