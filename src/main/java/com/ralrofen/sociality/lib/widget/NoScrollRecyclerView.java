/*
 * Changes measurement to a large AT_MOST height and turns off nested scrolling in both
 * constructors.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that measures all its rows and never scrolls itself, for lists nested in a list
 * row.
 */
public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context) {
        super(context);
        // Takes the list out of nested scrolling, so it does not cooperate in scrolling with the
        // parent it sits in.
        setNestedScrollingEnabled(false);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Same bound as NoScrollGridview: a size that fits below the two mode bits of MeasureSpec,
        // with AT_MOST so the layout manager can lay out every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
