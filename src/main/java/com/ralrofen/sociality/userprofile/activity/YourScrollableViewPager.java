/*
 * Measures its pages with unbounded height and fixes its own height to that of the current page,
 * or to the tallest page when none lines up with the scroll position.
 */
package com.ralrofen.sociality.userprofile.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as tall as its current page, so it can sit inside a scroll view; callers request a new
 * layout when the page changes.
 */
public class YourScrollableViewPager extends ViewPager {

    public YourScrollableViewPager(Context context) {
        super(context);
    }

    public YourScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int currentHeight = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height whatever space the parent
            // offers.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
            // the current page is the one laid out at the scroll position
            if (currentHeight < 0 && child.getLeft() == getScrollX() + getPaddingLeft()) {
                currentHeight = child.getMeasuredHeight();
            }
        }
        // E.g. pages of 300 and 500 px with the first at the scroll position give 300; if no
        // child's left edge matches, the tallest, 500, is kept.
        if (currentHeight >= 0) {
            height = currentHeight;
        }
        // Top and bottom padding are added back and the height is passed as EXACTLY, so the pager
        // is exactly the chosen page plus padding.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}
