package com.ralrazo.Ctrl;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/** A rotation that keeps the angle it last drew at in angle, so a following animation can start from there. */
public class PatchRotateAnimation extends RotateAnimation {
	public float angle;
	private final float fromDegrees;
	private final float toDegrees;

	public PatchRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue) {
		super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		angle = fromDegrees;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		angle = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
	}
}
