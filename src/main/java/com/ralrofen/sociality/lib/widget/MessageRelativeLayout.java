/*
 * Infers whether the soft keyboard is open from its own layout. It remembers the largest bottom
 * edge seen and treats any layout ending above that as the keyboard taking space. The flags
 * persist across layouts, and setListView supplies the list that is checked when the keyboard
 * appears.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class MessageRelativeLayout extends RelativeLayout {
    private int mHeight;
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;

    private boolean isNeedToScrollBottom = false;
    private boolean isFirst = true;

    private ListView listView;

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The first layout's bottom becomes the baseline. Later layouts can only raise it, so
            // mHeight is the largest bottom seen so far.
            mHeight = b;
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }

        // a layout shorter than the tallest seen means the keyboard is shown
        if (mHasInit && mHeight > b) {
            // Example: with a baseline of 1800, the keyboard opens and b becomes 1100; 1800 > 1100
            // sets both flags. When b returns to 1800, the else branch clears them.
            mHasKeyboard = true;
            isNeedToScrollBottom = true;
        } else if (mHeight == b) {
            mHasKeyboard = false;
            isNeedToScrollBottom = false;
        }

        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
        }

        // listView must be set before the keyboard first shrinks the layout, because getCount is
        // called on it here. With two or more rows, the pending scroll flag is cleared.
        if (mHasKeyboard && isNeedToScrollBottom && listView.getCount() > 1) {
            isNeedToScrollBottom = false;
        }
    }

    public void setNeedToScrollBotom(boolean isNeedToScrollBottom) {
        this.isNeedToScrollBottom = isNeedToScrollBottom;
    }
}
