/*
 * Full-size placeholder for a network request with two states: a spinning loading image and a
 * tappable error area. startAnimation switches to loading and loadFailed switches to the error
 * area. Tapping the error area returns to loading before notifying the reload listener. A separate
 * error text can be shown for three seconds, and its hide is posted to a handler on the main
 * looper.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

public class  NetworkRequestView extends FrameLayout implements View.OnClickListener {

	private Handler mHandler;

	private View errorBtn;
	private ImageView loadingImageView;
	private TextView errorTextView;

	private TextView loadingFailedTextView;

	private ReloadOnClickListener reloadOnClickListener;

	public NetworkRequestView(Context context) {
		super(context);
		// Bound to the main looper so the delayed hide runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		initView();
	}

	public NetworkRequestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler(Looper.getMainLooper());
		initView();
	}

	private void initView() {
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		LayoutInflater.from(getContext()).inflate(
				R.layout.network_request_view, this);
		errorBtn = findViewById(R.id.relativelayout_error);
		errorBtn.setOnClickListener(this);
		loadingImageView = (ImageView) findViewById(R.id.loading_img);

		errorTextView = (TextView) findViewById(R.id.textViewErrorPrompt);
		loadingFailedTextView = (TextView) findViewById(R.id.textview_loading_failed);
	}

	/**
	 * A no-argument overload, separate from View.startAnimation(Animation). It loads a new
	 * rotate_forever animation on each call.
	 */
	public void startAnimation() {
		errorBtn.setVisibility(View.GONE);
		loadingImageView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_forever);
		loadingImageView.startAnimation(animation);
	}
	
	public void loadFailed(){
		// Stops the rotation as well as hiding the image, so no animation is left running on the
		// hidden view.
		loadingImageView.clearAnimation();
		loadingImageView.setVisibility(View.GONE);
		errorBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Any click handled here first hides the error text.
		hideErrorText();
		int id = v.getId();
		if (id == R.id.relativelayout_error) {
			errorBtn.setVisibility(View.GONE);
			startAnimation();
			// The listener is optional. Without it the view still switches to loading, but nothing
			// is notified.
			if (reloadOnClickListener != null) {
				reloadOnClickListener.onClickListener();
			}
		}
	}

	public void showErrorText(String message) {
		errorTextView.setVisibility(View.VISIBLE);
		errorTextView.setText(message);
		// Each call posts its own hide 3000 ms later, and earlier hides are not cancelled. So text
		// shown 2000 ms after a first call disappears at the 3000 ms mark, through the first
		// call's hide.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideErrorText();
			}
		}, 3000);
	}
	
	/**
	 * 注意此方法是错误提示，使用此方法请用R.string.作为参数传入
	 * @param message
	 */
	public void showErrorText(int message) {
		errorTextView.setVisibility(View.VISIBLE);
		// TextView.setText(int) resolves the value as a string resource id; the hide is timed the
		// same way as in the String overload.
		errorTextView.setText(message);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideErrorText();
			}
		}, 3000);
	}

	public void hideErrorText() {
		errorTextView.setVisibility(View.GONE);
	}

	public void setReloadOnClickListener(
			ReloadOnClickListener reloadOnClickListener) {
		this.reloadOnClickListener = reloadOnClickListener;
	}

	public interface ReloadOnClickListener {
		public void onClickListener();
	}

	public void setLoadingFailedTextView(String stringLoadingFailed) {
		// Changes only the text; the visibility of the error area is left as it is.
		loadingFailedTextView.setText(stringLoadingFailed);
	}
}
