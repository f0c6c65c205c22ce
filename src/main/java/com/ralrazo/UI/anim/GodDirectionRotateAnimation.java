/*
 * A RotateAnimation whose frames apply only a translation matrix, not a rotation. The translation
 * follows the swept angle: x moves by sine of the angle times translateX, and y by one minus
 * cosine times translateY. The constructor seeds the translations for ABSOLUTE pivots, and
 * initialize later resolves them against the view and parent sizes.
 */
package com.ralrazo.UI.anim;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class GodDirectionRotateAnimation extends RotateAnimation {

    private float fromDegrees, toDegrees;
    private int pivotXType = Animation.ABSOLUTE, pivotYType = Animation.ABSOLUTE;
    private float pivotXValue = 0.0f, pivotYValue = 0.0f;
    private float translateX, translateY;

    /**
     * 初始化
     *
     * @param pivotXType  属性保持:Animation.ABSOLUTE与Animation.RELATIVE_TO_SELF
     * @param pivotYType  属性保持:Animation.ABSOLUTE与Animation.RELATIVE_TO_SELF
     */
    public GodDirectionRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);

        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;

        initTranslation();
    }

    /**
     * Sets the translations before initialize runs, and only for ABSOLUTE pivots; relative pivots
     * stay 0 until initialize.
     */
    private void initTranslation() {
        if (pivotXType == Animation.ABSOLUTE)
            translateX = pivotXValue;
        if (pivotYType == Animation.ABSOLUTE)
            translateY = pivotYValue;
    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 0 to 90 with interpolatedTime 0.5 gives 45°. With translateX and
        // translateY of 100, this gives x ≈ 70.7 and y ≈ 29.3.
        float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * interpolatedTime);
        // At the starting angle the matrix is left as passed in.
        if (degrees != fromDegrees) {
            double curDegrees = degrees * Math.PI / 180;
            float trsx, trsy;
            trsx = (float) (Math.sin(curDegrees) * translateX);
            trsy = (float) ((1 - Math.cos(curDegrees)) * translateY);
            t.getMatrix().setTranslate(trsx, trsy);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // ABSOLUTE keeps the value. RELATIVE_TO_SELF multiplies it by the view width, so 0.5 with
        // width 200 gives 100. The parent size passed is parentWidth minus width.
        translateX = resolveSize(pivotXType, pivotXValue, width, parentWidth - width);
        translateY = resolveSize(pivotYType, pivotYValue, height, parentHeight - height);
    }
}
