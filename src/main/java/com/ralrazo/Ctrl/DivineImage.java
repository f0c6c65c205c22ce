package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.calendar.util.DensityUtil;

/**
 * Draws a hexagram: its lines from the bottom (first value) up, a value other than 0 as a whole
 * (yang) bar and 0 as a broken (yin) bar. The moving line, counted from 1 at the bottom, is drawn
 * in the highlight colour.
 */
public class DivineImage extends View {
	private static final int HIGHLIGHT_COLOR = 0xffdd3b0a;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineColor = 0xff000000;
	private int[] gua;
	private int movingLine;

	public DivineImage(Context context) {
		super(context);
	}

	public DivineImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLineColor(int color) {
		lineColor = color;
		invalidate();
	}

	public void setGua(int[] gua) {
		setGua(gua, 0);
	}

	public void setGua(int[] gua, int movingLine) {
		this.gua = gua;
		this.movingLine = movingLine;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(DensityUtil.dipToPx(40), widthMeasureSpec);
		int height = resolveSize(DensityUtil.dipToPx(40), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gua == null || gua.length == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Each line takes a row; the bar is 3/5 of the row high, the rest is the gap above it.
		float row = height * 1f / gua.length;
		float bar = row * 3 / 5;
		float gap = width / 5f;
		for (int i = 0; i < gua.length; i++) {
			paint.setColor(i + 1 == movingLine ? HIGHLIGHT_COLOR : lineColor);
			float bottom = getPaddingTop() + height - i * row;
			float top = bottom - bar;
			float left = getPaddingLeft();
			float right = left + width;
			if (gua[i] != 0) {
				canvas.drawRect(left, top, right, bottom, paint);
			} else {
				canvas.drawRect(left, top, left + (width - gap) / 2, bottom, paint);
				canvas.drawRect(right - (width - gap) / 2, top, right, bottom, paint);
			}
		}
	}
}
