/*
 * A custom Animation that rebuilds the view's matrix on every frame with a Camera. It interpolates
 * the angle linearly, applies the Z translation and the Y rotation, and then re-centres the result
 * on the pivot.
 */
package com.brilavel.smartknorns.commonutil;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its Y axis from fromDegrees to toDegrees around (centerX, centerY), moved
 * depthZ away while turning (towards it when reverse is false, away when true).
 */
public class Util_Rotate3DAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	/**
	 * Created in initialize, which the animation framework calls before any applyTransformation.
	 */
	private Camera camera;

	public Util_Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		// With depthZ 300 at time 0.25, the offset is 225 when reverse is false and 75 when it is
		// true.
		camera.translate(0, 0, reverse ? depthZ * interpolatedTime : depthZ * (1 - interpolatedTime));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		// save and restore keep one frame's translation and rotation from building up on the
		// camera for the next frame.
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		// The camera turns about the origin, so shifting by minus the centre before and plus the
		// centre after puts the axis through (centerX, centerY).
		matrix.postTranslate(centerX, centerY);
	}
}
