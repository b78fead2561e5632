/*
 * Scroller with a fixed scroll duration: both startScroll overloads pass mDuration, so a short
 * swipe and a long jump both take 500 ms.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every scroll over the same duration, whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller passes is ignored.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
