/*
 * Draws one dashed line along the view, thickening the stroke to the view's cross-axis size.
 * onSizeChanged builds the path and sets the stroke width from the new size, and onDraw strokes
 * that path.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

public class DashedLineView extends View {
	Paint paint = new Paint();
	Path path = new Path();
	boolean vertical = false;
	PathEffect dashEffect;

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.split_color));
		// The pattern is 5px on and 3px off, started 1px into the pattern.
		float[] lines = { 5, 3 };
		dashEffect = new DashPathEffect(lines, 1);
		paint.setPathEffect(dashEffect);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The stroke width is taken from the dimension across the line, so the line fills the
		// view's thickness.
		if (vertical) {// 垂直分割线模式
			path.moveTo(0, 0);
			path.lineTo(0, h);
			paint.setStrokeWidth(w);
		} else {// 水平分割线模式
			path.moveTo(0, 0);
			path.lineTo(w, 0);
			paint.setStrokeWidth(h);
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}
}
