/*
 * Item decoration that adds a fixed vertical gap under every RecyclerView row, the last row
 * included.
 */
package com.ralrofen.sociality.lib.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a fixed gap (in pixels) below every row.
 */
public class RecyclerViewVerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public RecyclerViewVerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.mVerticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the gap also follows the last row, and left, top and right
        // stay zero.
        outRect.bottom = mVerticalSpaceHeight;
    }
}
