/*
 * Computes animation frames on a quadratic Bezier curve from start to end, bending toward a
 * control point whose x is the constructor width, while alpha fades linearly from 1 to 0.
 */
package com.ralrofen.sociality.letsmeet.animations;

import android.animation.TypeEvaluator;

public class BezierEvaluator implements TypeEvaluator<AnimationStatus> {
	private float mWidth = 0.0f;

	public BezierEvaluator(float w) {
		mWidth = w;
	}

	@Override
	public AnimationStatus evaluate(float fraction, AnimationStatus startValue,
			AnimationStatus endValue) {
		float t = fraction;
		float one_t = 1.0f - t;

		AnimationStatus point = new AnimationStatus();
		point.alpha = one_t;

		AnimationStatus point0 = startValue;
		AnimationStatus point3 = endValue;

		AnimationStatus point1 = new AnimationStatus();
		point1.x = mWidth;
		point1.y = point0.y + point3.y / 2;

		// At fraction 0.5, x is 0.25 of start x plus 0.5 of the width plus 0.25 of end x.
		point.x = one_t * one_t * point0.x + 2 * one_t * t * point1.x + t *
				t * point3.x;
		point.y = one_t * one_t * point0.y + 2 *one_t * t* point1.y + t *
				t* point3.y;

		return point;
	}

}
