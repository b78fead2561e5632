/*
 * Badge that shows a short count inside a container sized from redpoint_size_mini. setText picks
 * the size from the text length. Up to two characters fit a fixed square; longer text switches the
 * width to wrap content and shows the max_red_point_count string instead. Null clears the text at
 * the square size.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

public class RedMiniPoint extends RelativeLayout {

	Context mContext;
	TextView mTextViewContent;
	ViewGroup mContainer;

	public RedMiniPoint(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public RedMiniPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		mLayoutInflater.inflate(R.layout.maininterface_red_mini_point, this);
		mTextViewContent = (TextView) findViewById(R.id.red_mini_point_num);
		mContainer = (ViewGroup) findViewById(R.id.container);
	}

	/**
	 * Example: "7" and "42" keep the square and show as given, and "123" shows the
	 * max_red_point_count string at wrap-content width. An empty string has length 0, so it takes
	 * the square branch with empty text. Every branch zeroes the padding and edits the container's
	 * existing layout params in place.
	 */
	public void setText(String text) {
		if (text != null) {
			if (text.length() <= 2) {
				mContainer
						.getLayoutParams()
						.width = getContext()
						.getResources()
						.getDimensionPixelOffset(R.dimen.redpoint_size_mini);
				mContainer
						.getLayoutParams()
						.height = getContext()
						.getResources()
						.getDimensionPixelOffset(R.dimen.redpoint_size_mini);
				mTextViewContent.setPadding(0, 0, 0, 0);
				mTextViewContent.setText(text);
			} else if (text.length() > 2) {
				// longer counts show the capped text instead
				mContainer
						.getLayoutParams()
						.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				mContainer
						.getLayoutParams()
						.height = getContext()
						.getResources()
						.getDimensionPixelOffset(R.dimen.redpoint_size_mini);
				mTextViewContent.setPadding(0, 0, 0, 0);
				mTextViewContent.setText(getResources().getString(
						R.string.max_red_point_count));
			}
		} else {
			mTextViewContent.setPadding(0, 0, 0, 0);
			mContainer
					.getLayoutParams()
					.width = getContext()
					.getResources()
					.getDimensionPixelOffset(R.dimen.redpoint_size_mini);
			mContainer
					.getLayoutParams()
					.height = getContext()
					.getResources()
					.getDimensionPixelOffset(R.dimen.redpoint_size_mini);
			mTextViewContent.setText("");
		}
	}

}
