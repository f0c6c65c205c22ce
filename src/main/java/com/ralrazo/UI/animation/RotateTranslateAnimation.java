/*
 * Extends RotateAnimation but replaces its per-frame work with a pure translation, so the view
 * moves around a circle instead of turning. As the angle sweeps from the start degree to the end
 * degree, the view is shifted by sin(angle) times the pivot X distance and by (1 − cos(angle))
 * times the pivot Y distance. The constructor first takes those distances from absolute pivot
 * values. initialize then recomputes them in pixels once the view and parent sizes are known.
 */
package com.ralrazo.UI.animation;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * 旋转 + 位移
 */
public class RotateTranslateAnimation extends RotateAnimation {

    private float fromDegrees;
    private float toDegrees;
    private float translateX;
    private float translateY;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    public RotateTranslateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);

        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;

        computeTranslation();
    }

    private void computeTranslation() {
        if (pivotXType == ABSOLUTE) {
            translateX = pivotXValue;
        }

        if (pivotYType == ABSOLUTE) {
            translateY = pivotYValue;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        // When the interpolated angle equals the start angle (the first frame, or every frame if
        // both degrees match), the matrix is left untouched, so the view is not shifted.
        if (degrees == fromDegrees) {
            return;
        }

        double radians = (degrees * Math.PI) / (double) 180;
        // Example: at 90° with translateX 100 and translateY 50, fx = 1·100 = 100 and fy =
        // (1−0)·50 = 50; at 180° fx is about 0 and fy = 100.
        float fx = (float) (Math.sin(radians) * translateX);
        float fy = (float) ((1 - Math.cos(radians)) * translateY);
        // setTranslate replaces the whole matrix, so no rotation from the superclass ends up in
        // the transformation.
        t.getMatrix().setTranslate(fx, fy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize turns relative pivot types into pixels against the view size or the given
        // parent-minus-view size; ABSOLUTE values pass through unchanged.
        translateX = resolveSize(pivotXType, pivotXValue, width, parentWidth - width);
        translateY = resolveSize(pivotYType, pivotYValue, height, parentHeight - height);
    }
}
