/*
 * Shows a full-screen overlay dialog that offers an upgrade and reports a count of new interests.
 * The constructor inflates the dialog, wires the done button and the close image to this view's
 * onClick, and starts the slide-in animation at once. The done button hands off to the Upgrade
 * page, tagging the request with the host context's class name. The close image plays the exit
 * animation, whose listener sets the overlay GONE when it finishes.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ActivityUtils;

public class FavoriteUpgradeView extends FrameLayout implements android.view.View.OnClickListener {

	Button mButtonOkay;
	ImageView mImageViewClose;
	LinearLayout mDialogView;

	private Context context;
	private TextView mFavoriteCountTextView;

	public FavoriteUpgradeView(Context context) {
		super(context);
		this.context = context;
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setBackgroundResource(R.color.transparent);
		// Being clickable makes the overlay consume touches, so views behind it do not receive
		// them.
		setClickable(true);
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		mLayoutInflater.inflate(R.layout.dialog_favorite_upgrade, this);

		initView();
	}

	private void initView() {

		// init view
		mButtonOkay = (Button) findViewById(R.id.buttonDone);
		mButtonOkay.setOnClickListener(this);

		mImageViewClose = (ImageView) findViewById(R.id.imageview_close);

		mImageViewClose.setOnClickListener(this);
		mDialogView = (LinearLayout) findViewById(R.id.dialog_view);
		// add animation
		animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.in_top_to_center);
		mDialogView.startAnimation(animationIn);

		// Loaded here but started only by the close image in onClick.
		animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.out_center_to_bottom);
		// The listener hides the overlay itself once the close animation has played out.
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FavoriteUpgradeView.this.setVisibility(View.GONE);
			}
		});
		mFavoriteCountTextView = (TextView) findViewById(R.id.textView1);
	}

	Animation animationOut;
	Animation animationIn;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buttonDone) {
			Bundle bundle = new Bundle();
			// The value is the simple class name of the context that created the overlay, such as
			// the hosting activity's class name. The overlay itself stays visible after the page
			// is opened.
			bundle.putString("masonPayItFrom", context.getClass().getSimpleName());
			ActivityUtils.openPage(context, "Upgrade", bundle);

		} else if (id == R.id.imageview_close) {
			// Only the dialog box is animated; the whole overlay becomes GONE later, in the
			// animation's end callback.
			mDialogView.startAnimation(animationOut);
		}
	}

	/**
	 * count must be a decimal integer string, since parseInt throws NumberFormatException on null
	 * or other text. "1" gives the singular line, "3" gives "You've got 3 new interests.", and "0"
	 * or a negative value gives the prompt.
	 */
	public void setText(String count) {
		if (Integer.parseInt(count)> 0){
			if(Integer.valueOf(count) == 1)
				mFavoriteCountTextView.setText("You've got 1 new interest.");
			else if(Integer.valueOf(count)>1)
				mFavoriteCountTextView.setText("You've got " + count + " new interests.");
		}else{
			mFavoriteCountTextView.setText("Want to see who is interested in you?");
		}
	}
}
