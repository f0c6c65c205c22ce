/*
 * An ImageView that wraps each image, and optionally its background, in a RoundedDrawable. The
 * wrapper is built from the corner radius and the oval, square and per-side corner flags read from
 * layout attributes. Every image path, whether bitmap, drawable or resource, ends in building a
 * new wrapper from these fields. The scale type is kept here and pushed into the wrappers, while
 * the base ImageView is told FIT_XY for the centring and fitting types.
 */
package com.ralrazo.scenelib.customeview.roundimg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrazo.UI.R;

public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private boolean oval;
	private boolean squared;
	private boolean cornerLeft;
	private boolean cornerRight;
	private int borderWidth = 0;
	private ScaleType scaleType;
	private boolean roundBackground = false;

	// Image rendering
	private Drawable imageDrawable;
	private Drawable backgroundDrawable;

	public RoundedImageView(Context context) {
		super(context);
		// Without attributes no radius is read, so images are wrapped with square corners.
		cornerRadius = 0.0f;
		borderWidth = 0;
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);

		// Gives scaleType a value before any wrapper is configured from it.
		setScaleType(ScaleType.CENTER_CROP);

		// A float default to getDimension is taken as pixels, so an absent attribute gives an 11
		// px radius.
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 11);
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		squared = a.getBoolean(R.styleable.RoundedImageView_square, false);
		cornerLeft = a.getBoolean(R.styleable.RoundedImageView_cornerLeft, false);
		cornerRight = a.getBoolean(R.styleable.RoundedImageView_cornerRight, false);
		a.recycle();

		// A negative radius from the layout is clamped to 0.
		if (cornerRadius < 0) {
			cornerRadius = 0f;
		}
		if (borderWidth < 0) {
			borderWidth = 0;
		}

		// A drawable wrapped before the attributes were read was built with radius 0, so the final
		// radius and scale type are pushed into it here.
		if (imageDrawable instanceof RoundedDrawable) {
			applyRoundDrawable((RoundedDrawable) imageDrawable);
		}
		if (roundBackground) {
			if (!(backgroundDrawable instanceof RoundedDrawable)) {
				setBackgroundDrawable(backgroundDrawable);
			}
			if (backgroundDrawable instanceof RoundedDrawable) {
				applyRoundDrawable((RoundedDrawable) backgroundDrawable);
			}
		}
	}

	private void applyRoundDrawable(RoundedDrawable roundedDrawable) {
		roundedDrawable.setScaleType(scaleType);
		roundedDrawable.setCornerRadius(cornerRadius);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	// Getters and Setters

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public void setBackground(Drawable background) {
		setBackgroundDrawable(background);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Backgrounds are wrapped only when roundBackground is set; otherwise the given drawable,
		// null included, passes through unchanged.
		if (roundBackground && background != null) {
			backgroundDrawable = RoundedDrawable.fromDrawable(background, cornerRadius, oval, cornerLeft, squared,
					cornerRight);
			applyRoundDrawable((RoundedDrawable) backgroundDrawable);
		} else {
			backgroundDrawable = background;
		}
		super.setBackgroundDrawable(backgroundDrawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap clears the image; otherwise a new wrapper is built from the current corner
		// settings.
		if (bm != null) {
			imageDrawable = new RoundedDrawable(bm, cornerRadius, oval, cornerLeft, squared,
					cornerRight);
			applyRoundDrawable((RoundedDrawable) imageDrawable);
		} else {
			imageDrawable = null;
		}
		super.setImageDrawable(imageDrawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Any exception while wrapping or setting is caught and ignored, so the call returns
		// without reporting failure.
		try {
			if (drawable != null) {
				imageDrawable = RoundedDrawable.fromDrawable(drawable, cornerRadius, oval, cornerLeft, squared,
						cornerRight);
				applyRoundDrawable((RoundedDrawable) imageDrawable);
			} else {
				imageDrawable = null;
			}
			super.setImageDrawable(imageDrawable);
		} catch (Exception e) {
		}
	}

	@Override
	public void setImageResource(int resId) {
		// The base class resolves the resource, and reading it back through setImageDrawable gives
		// it the rounded wrapper.
		super.setImageResource(resId);
		setImageDrawable(getDrawable());
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Null is rejected with a NullPointerException, and setting the type already held returns
		// without relayout.
		if (scaleType == null) {
			throw new NullPointerException();
		}
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
			// The base view gets FIT_XY for these types, while the field and the wrappers keep the
			// requested type, so getScaleType still reports it. For example, CENTER_CROP is drawn
			// by the base view as FIT_XY.
			switch (scaleType) {
			case CENTER:
			case CENTER_CROP:
			case CENTER_INSIDE:
			case FIT_CENTER:
			case FIT_END:
			case FIT_START:
				// roundedImageView don't support those scale type 
				// So we switch it to the specified usable scale type :FIT_XY
				super.setScaleType(ScaleType.FIT_XY); 
				break;
			default:
				super.setScaleType(scaleType);
				break;
			}
			if (imageDrawable instanceof RoundedDrawable) {
				if (((RoundedDrawable) imageDrawable).getScaleType() != scaleType) {
					((RoundedDrawable) imageDrawable).setScaleType(scaleType);
				}
			}
			if (backgroundDrawable instanceof RoundedDrawable) {
				if (((RoundedDrawable) backgroundDrawable).getScaleType() != scaleType) {
					((RoundedDrawable) backgroundDrawable).setScaleType(scaleType);
				}
			}
			// Drawing cache is turned off, and layout and drawing are requested, so the new
			// scaling shows.
			setWillNotCacheDrawing(true);
			requestLayout();
			invalidate();
		}
	}
}
