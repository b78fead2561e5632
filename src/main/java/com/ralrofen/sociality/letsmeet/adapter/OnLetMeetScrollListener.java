/*
 * Adapts the xUtils PauseOnScrollListener, built on the app-wide BitmapUtils instance, to
 * RecyclerView scroll events, pausing image loading during scroll or fling as the two flags
 * choose.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.support.v7.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ralrofen.sociality.lib.app.BaseApplication;

public class OnLetMeetScrollListener extends RecyclerView.OnScrollListener {
    private PauseOnScrollListener mListener = null;

    public OnLetMeetScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        mListener = new PauseOnScrollListener(BitmapUtils.getInstance(BaseApplication.getInstance()), pauseOnScroll, pauseOnFling);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the new state is forwarded; the view argument is null.
        mListener.onScrollStateChanged(null, newState);
    }
}
