/*
 * Mutable position and opacity of one animated point; alpha starts fully opaque.
 */
package com.ralrofen.sociality.letsmeet.animations;

public class AnimationStatus {
	public float x = 0.0f;
	public float y = 0.0f;
	public float alpha = 1.0f;

	public AnimationStatus() {

	}

}
