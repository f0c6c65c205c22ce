/*
 * Adds zoom and pan to an ImageView by keeping two matrices. baseMatrix fits the drawable into the
 * view, and suppMatrix holds the user's zoom and pan. Every touch is fed first to the scale
 * detector and then to the gesture detector. Each gesture edits suppMatrix and calls apply, which
 * sets base followed by supp on the view as drawMatrix. update recomputes the fit and drops the
 * user's changes, and onTap maps a tap back into photo fractions through drawMatrix.
 */
package com.nd.calendar.thirdparty.gallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoom and pan: pinch to zoom (1x to 3x), double tap to toggle 2x, drag to
 * move; a single tap is reported to the OnPhotoTapListener when it hits the photo, else to the
 * OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * Upper bound for pinch zoom, measured on suppMatrix, so 3 means three times the fitted size;
     * pinching never goes below 1.
     */
    private static final float MAX_SCALE = 3f;

    private ImageView imageView;
    /**
     * The fit from drawable size to view size, centred; it stays identity until the view and
     * drawable have sizes.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only uniform scales and translations are applied here, so its X scale is the zoom level.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.setOnTouchListener(this);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From 1x a double tap zooms to 2x around the tap point; above 1.01 (say 3x) it
                // scales by 1/3 back to 1x.
                float scale = getScale() > 1.01f ? 1f / getScale() : 2f;
                suppMatrix.postScale(scale, scale, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the previous position minus the current one, so they are negated
                // to move the photo with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The product is clamped to 1..3 and the factor is then recomputed: at 2.5 with
                // factor 1.6 the target 4.0 becomes 3, giving a factor of 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        // Inside the constructor the view is often not laid out yet (width 0), so this usually
        // leaves baseMatrix identity; onTouch fits it later.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Fits the current drawable into the view again and drops any zoom. */
    public void update() {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        // With an unknown view or drawable size the base stays identity and the drawable is drawn
        // unscaled at the top left.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Example: a 200x100 drawable in a 400x400 view is scaled by 2 to 400x200 and moved
            // down 100 to be centred.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Lets the view go: no more touch handling. */
    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        // After this, update, apply and onTap return at once, because each checks for a null view.
        imageView = null;
        photoTapListener = null;
        viewTapListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Fits the drawable lazily on the first touch after layout, when the constructor's update
        // had no size to work with.
        if (baseMatrix.isIdentity() && imageView != null && imageView.getWidth() > 0) {
            update();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed so that both detectors see the whole gesture.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void apply() {
        if (imageView == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after the fit, so zoom focus points and drags act in view
        // coordinates.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private void onTap(float x, float y) {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        if (d != null && photoTapListener != null) {
            // The drawable's bounds are mapped to where they are drawn now: with a drawn rect of
            // left 0, top 100, 400x200, a tap at (100, 200) reports (0.25, 0.5).
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            if (rect.contains(x, y)) {
                photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                return;
            }
        }
        // Reached when there is no drawable or no photo listener, or when the tap is outside the
        // drawn photo.
        if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }
}
