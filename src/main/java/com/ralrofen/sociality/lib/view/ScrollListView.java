/*
 * A ListView that, unless scrolling is enabled, measures with an AT_MOST height so large that it
 * grows to fit all of its rows.
 */
package com.ralrofen.sociality.lib.view;

import android.content.Context;
import android.widget.ListView;

public class ScrollListView extends ListView {

	private Boolean mCanScroll = false;

	public ScrollListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mCanScroll) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// MAX_VALUE >> 2 keeps the size clear of the spec's two mode bits.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public void setCanScroll(Boolean canScroll) {
		this.mCanScroll = canScroll;
	}
}
