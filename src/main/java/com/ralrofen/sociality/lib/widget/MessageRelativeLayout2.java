/*
 * Infers whether the soft keyboard is open by comparing each layout's bottom edge with the tallest
 * bottom seen. When a shrunken layout finds more than one item, it smooth-scrolls the attached
 * XRecyclerView to its last item, so the newest entry stays in view.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MessageRelativeLayout2 extends RelativeLayout {
    private int mHeight;
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;

    private boolean isNeedToScrollBottom = false;
    private boolean isFirst = true;

    private XRecyclerView recyclerView;

    public MessageRelativeLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The first layout's bottom becomes the baseline. Later layouts can only raise it, so
            // mHeight is the largest bottom seen.
            mHeight = b;
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }

        // a layout shorter than the tallest seen means the keyboard is shown
        if (mHasInit && mHeight > b) {
            // Example: with a baseline of 1800, the keyboard opens and b becomes 1100, which sets
            // both flags. Back at 1800, both clear.
            mHasKeyboard = true;
            isNeedToScrollBottom = true;
        } else if (mHeight == b) {
            mHasKeyboard = false;
            isNeedToScrollBottom = false;
        }

        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
        }

        // recyclerView and its adapter must be set before the keyboard first shrinks the layout,
        // since both are dereferenced here. Example: 10 items scroll to position 9; with a single
        // item, no scroll happens.
        if (mHasKeyboard && isNeedToScrollBottom && recyclerView.getAdapter().getItemCount() > 1) {
            isNeedToScrollBottom = false;
            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount()-1);
        }
    }

    public void setNeedToScrollBotom(boolean isNeedToScrollBottom) {
        this.isNeedToScrollBottom = isNeedToScrollBottom;
    }
}
