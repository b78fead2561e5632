/*
 * Gives every RecyclerView item the same offsets: half the gap on each side and the whole gap
 * below, so two neighbouring cells end up a full gap apart.
 */
package com.ralrofen.sociality.browse.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given pixels between grid cells: half on each side, the whole below.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving rounds down, so an odd space loses a pixel: space 7 gives 3 per side,
        // which is 6 between cells, with 7 below.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
    }
}
