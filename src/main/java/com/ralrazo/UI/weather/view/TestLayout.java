/*
 * A LinearLayout that clips its background and children to a rounded rectangle the size of the
 * view. Both constructors set every corner to a radius of 85. The radii are kept as eight floats,
 * an x and y pair per corner in the order top-left, top-right, bottom-right, bottom-left, which is
 * the layout Path.addRoundRect expects.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TestLayout extends LinearLayout{

	public TestLayout(Context context, AttributeSet attrs){
		super(context, attrs);

		applyDefaultRadius();
	}
	
	public TestLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);

		applyDefaultRadius();
	}
	
	/**
	 * The radii stay zero, meaning square corners, until applyDefaultRadius runs in the
	 * constructor.
	 */
	private float[] cornerRadii = new float[] {
			0, 0,
			0, 0,
			0, 0,
			0, 0,
	};

	private void applyDefaultRadius() {
		// Without a background a view group is will-not-draw and draw() is skipped.
		setWillNotDraw(false);
		// 85 is in canvas pixels, applied equally to all four corners.
		setRadius(85);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The save and restore pair limits the clip to this view's drawing, so it does not affect
		// what is drawn after it.
		canvas.save();
		
		Path path = new Path();		
		// The path is rebuilt on each draw from the current width and height, so it follows size
		// changes.
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
	    canvas.clipPath(path, Region.Op.INTERSECT);
		super.draw(canvas);
	    canvas.restore();
	}
	
	/**
	 * Each corner's x and y radius are set equal, giving circular corners. invalidate schedules a
	 * redraw with the new clip.
	 */
	public void setCornerRadii(float TL, float TR, float BR, float BL) {
		cornerRadii[0] = cornerRadii[1] = TL;
		cornerRadii[2] = cornerRadii[3] = TR;
		cornerRadii[4] = cornerRadii[5] = BR;
		cornerRadii[6] = cornerRadii[7] = BL;
		invalidate();
	}
	
	public void setRadius(float radius) {
		setCornerRadii(radius, radius, radius, radius);
	}
}
