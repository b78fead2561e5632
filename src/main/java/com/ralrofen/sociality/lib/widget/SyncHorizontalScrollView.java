package com.ralrofen.sociality.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Tab strip that scrolls along with a pager and shows a left/right arrow while more tabs lie
 * beyond that edge.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View mContentView;
    private ImageView mLeftImage;
    private ImageView mRightImage;
    private int mWindowWidth = 0;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param contentView the tab row inside this view
     */
    public void initParams(Activity context, View contentView, ImageView leftImage, ImageView rightImage) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWindowWidth = dm.widthPixels;
        mContentView = contentView;
        mLeftImage = leftImage;
        mRightImage = rightImage;
        showAndHideArrow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        showAndHideArrow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        showAndHideArrow();
    }

    private void showAndHideArrow() {
        if (mContentView == null) {
            return;
        }
        int visibleWidth = getWidth() > 0 ? getWidth() : mWindowWidth;
        mLeftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
        mRightImage.setVisibility(getScrollX() + visibleWidth < mContentView.getWidth() ? View.VISIBLE : View.GONE);
    }
}
