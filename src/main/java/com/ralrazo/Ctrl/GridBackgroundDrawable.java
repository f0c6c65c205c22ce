/*
 * Draws only the interior lines: for c columns it draws c-1 vertical lines at equal fractions of
 * the bounds, and likewise r-1 horizontal lines for r rows, so a 1 by 1 grid draws nothing. Lines
 * are 1 px wide, and the alpha and colour filter are applied to the same paint.
 */
package com.ralrazo.Ctrl;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ralrazo.UI.R;

/**
 * Background of a grid of cells: the lines between the columns and rows of the grid size set,
 * in the app's split line colour.
 */
public class GridBackgroundDrawable extends Drawable {
	private final Paint paint = new Paint();
	private int columns = 1;
	private int rows = 1;

	public GridBackgroundDrawable(Resources res) {
		paint.setColor(res.getColor(R.color.split_color));
		paint.setStrokeWidth(1);
	}

	public void setGridSize(int columns, int rows) {
		// Clamped to at least 1 so that draw never divides by zero.
		this.columns = Math.max(1, columns);
		this.rows = Math.max(1, rows);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Float division keeps the spacing even: 100 px wide with 3 columns puts lines at about
		// 33.3 and 66.7 px.
		float cellWidth = bounds.width() * 1f / columns;
		float cellHeight = bounds.height() * 1f / rows;
		for (int i = 1; i < columns; i++) {
			float x = bounds.left + i * cellWidth;
			canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
		}
		for (int i = 1; i < rows; i++) {
			float y = bounds.top + i * cellHeight;
			canvas.drawLine(bounds.left, y, bounds.right, y, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because most of the area is left undrawn.
		return PixelFormat.TRANSLUCENT;
	}
}
