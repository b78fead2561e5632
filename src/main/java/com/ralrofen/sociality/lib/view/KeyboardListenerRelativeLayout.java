/*
 * Reports the soft keyboard opening or closing by watching this layout's height. When a size
 * change moves the height by more than a threshold, the single registered listener hears that the
 * keyboard was shown if the height shrank, or hidden if it grew.
 */
package com.ralrofen.sociality.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.am.utility.utils.ViewUtil;

public class KeyboardListenerRelativeLayout extends RelativeLayout {

	private onSizeChangedListener mSizeChangedListener;

	public interface onSizeChangedListener {
		void keyboardShown();
		void keyboardHidden();
	}

	public KeyboardListenerRelativeLayout(Context context) {
		this(context, null);
	}

	public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The threshold is ViewUtil.px2dip of 200; smaller height changes and width-only changes
		// report nothing.
		if ((Math.abs(oldh - h) > ViewUtil.px2dip(getContext(), 200))) {
			if (h < oldh) {
				if (mSizeChangedListener != null) {
					mSizeChangedListener.keyboardShown();
				}
			} else if (h > oldh) {
				if (mSizeChangedListener != null) {
					mSizeChangedListener.keyboardHidden();
				}
			}
		}
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener) {
		mSizeChangedListener = listener;
	}

}
