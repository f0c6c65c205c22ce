/*
 * Paints a shape with a BitmapShader, so the picture shows only inside the oval or rounded
 * rectangle that is drawn. The shader's local matrix does all the scaling: onBoundsChange and
 * setScaleType rebuild it in updateShaderMatrix, which maps the bitmap into drawRect. draw then
 * only fills drawRect with the chosen shape. fromDrawable first turns any other drawable into a
 * bitmap. The shape flags are fixed at construction; only the scale type and the corner radius
 * change later.
 */
package com.ralrazo.scenelib.customeview.roundimg;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap clipped to a rounded rectangle (all corners, only the left or only the right
 * ones), an oval, or a centred square, scaled into its bounds by the scale type.
 */
public class RoundedDrawable extends Drawable {
	private final Bitmap bitmap;
	/**
	 * FILTER_BITMAP smooths the picture when the shader matrix scales it.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private final RectF drawRect = new RectF();
	private final Path path = new Path();
	private final boolean oval;
	/**
	 * Each flag rounds the two corners on its side. draw rounds all four corners whenever the two
	 * flags are equal, including when both are false.
	 */
	private final boolean cornerLeft;
	private final boolean squared;
	private final boolean cornerRight;
	private float cornerRadius;
	private ScaleType scaleType = ScaleType.FIT_XY;

	public RoundedDrawable(Bitmap bitmap, float cornerRadius, boolean oval, boolean cornerLeft,
			boolean squared, boolean cornerRight) {
		this.bitmap = bitmap;
		this.cornerRadius = cornerRadius;
		this.oval = oval;
		this.cornerLeft = cornerLeft;
		this.squared = squared;
		this.cornerRight = cornerRight;
		// CLAMP repeats the bitmap's edge pixels into any part of drawRect that the scaled bitmap
		// does not cover, as with CENTER, CENTER_INSIDE or the FIT types.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	/** Wraps drawable's picture; a RoundedDrawable is returned as it is. */
	public static RoundedDrawable fromDrawable(Drawable drawable, float cornerRadius, boolean oval,
			boolean cornerLeft, boolean squared, boolean cornerRight) {
		// The existing drawable is returned with its own flags and radius; the arguments are not
		// applied to it.
		if (drawable instanceof RoundedDrawable) {
			return (RoundedDrawable) drawable;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// A drawable with no intrinsic size reports -1. Taking the max with 1 gives
			// createBitmap a 1x1 size instead of an invalid one.
			int width = Math.max(1, drawable.getIntrinsicWidth());
			int height = Math.max(1, drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The source drawable keeps these bounds after the call.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return new RoundedDrawable(bitmap, cornerRadius, oval, cornerLeft, squared, cornerRight);
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		// A null or unchanged type is ignored, so the matrix is not rebuilt for nothing.
		if (scaleType != null && this.scaleType != scaleType) {
			this.scaleType = scaleType;
			updateShaderMatrix(getBounds());
			invalidateSelf();
		}
	}

	public void setCornerRadius(float cornerRadius) {
		// The radius is used only in draw, so no matrix rebuild is needed here.
		this.cornerRadius = cornerRadius;
		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		updateShaderMatrix(bounds);
	}

	private void updateShaderMatrix(Rect bounds) {
		drawRect.set(bounds);
		// Takes a centred square: for 200x100 bounds the side is 100, the inset is 50
		// horizontally, and drawRect becomes (50, 0, 150, 100).
		if (squared) {
			float side = Math.min(drawRect.width(), drawRect.height());
			drawRect.inset((drawRect.width() - side) / 2f, (drawRect.height() - side) / 2f);
		}
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		float w = drawRect.width();
		float h = drawRect.height();
		shaderMatrix.reset();
		float scale;
		switch (scaleType) {
		case CENTER:
			// No scaling: a 300-wide bitmap in a 200-wide rect gets dx = -50, so 50 px are cut off
			// on each side.
			shaderMatrix.setTranslate((w - bw) / 2f, (h - bh) / 2f);
			break;
		case CENTER_CROP:
			// Covers the whole rect. A 100x50 bitmap in 200x200 gets scale = max(2, 4) = 4, so it
			// becomes 400x200 with dx = (200 - 400) / 2 = -100 and dy = 0.
			scale = Math.max(w / bw, h / bh);
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
			break;
		case CENTER_INSIDE:
			// Like CENTER_CROP but fitting inside, and capped at 1 so a small bitmap is never
			// enlarged.
			scale = Math.min(1f, Math.min(w / bw, h / bh));
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
			break;
		case FIT_CENTER:
		case FIT_START:
		case FIT_END:
			scale = Math.min(w / bw, h / bh);
			shaderMatrix.setScale(scale, scale);
			// The leftover space is split by alignment. A 100x50 bitmap in 200x200 scales by 2 and
			// leaves 100 vertically, so dy is 0 for FIT_START, 100 for FIT_END and 50 for
			// FIT_CENTER.
			float dx = scaleType == ScaleType.FIT_START ? 0 : (w - bw * scale) / (scaleType == ScaleType.FIT_END ? 1f : 2f);
			float dy = scaleType == ScaleType.FIT_START ? 0 : (h - bh * scale) / (scaleType == ScaleType.FIT_END ? 1f : 2f);
			shaderMatrix.postTranslate(dx, dy);
			break;
		default:
			// Reached by FIT_XY and MATRIX. Each axis is stretched separately, so the aspect ratio
			// can change.
			shaderMatrix.setScale(w / bw, h / bh);
			break;
		}
		// Moves the mapping from drawRect's own origin to its place on the canvas. This is needed
		// because bounds may not start at 0, and squared insets them.
		shaderMatrix.postTranslate(drawRect.left, drawRect.top);
		paint.getShader().setLocalMatrix(shaderMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		if (oval) {
			canvas.drawOval(drawRect, paint);
			return;
		}
		// Only one side rounded: square off the corners of the other side.
		if (cornerLeft != cornerRight) {
			float l = cornerLeft ? cornerRadius : 0f;
			float r = cornerRight ? cornerRadius : 0f;
			path.reset();
			// addRoundRect takes x and y radii per corner in the order top-left, top-right,
			// bottom-right, bottom-left, so l rounds the left pair and r the right pair.
			path.addRoundRect(drawRect, new float[] { l, l, r, r, r, r, l, l }, Path.Direction.CW);
			canvas.drawPath(path, paint);
			return;
		}
		canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the area outside the shape is left undrawn and alpha can
		// be set.
		return PixelFormat.TRANSLUCENT;
	}
}
