/*
 * Spinner view that loads one rotation animation and restarts it on the loading image 200 ms after
 * construction and after every window focus change, whether focus is gained or lost. Each restart
 * is posted to the handler returned by BaseApplication.getHandler and clears the old animation
 * first.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;

public class LoadingView extends RelativeLayout {

	Animation animation;
	ImageView mImageViewLoading;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater mLayoutInflater = LayoutInflater
				.from(getContext());
		mLayoutInflater.inflate(R.layout.loading_view, this);
		mImageViewLoading = (ImageView) findViewById(R.id.imageview_loading);
		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.loading_rotation);
		startAnimation();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Runs on both gaining and losing focus, so each change queues another delayed restart.
		startAnimation();
	}

	public void startAnimation() {
		BaseApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing first makes the shared Animation start over rather than keep any
				// earlier run.
				mImageViewLoading.clearAnimation();
				mImageViewLoading.startAnimation(animation);
			}
		}, 200);
	}
}
