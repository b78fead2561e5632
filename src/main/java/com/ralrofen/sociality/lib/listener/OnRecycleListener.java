/*
 * Adapts the xUtils pause-on-scroll behaviour to a RecyclerView, so bitmap loading in the app-wide
 * BitmapUtils can pause while the list scrolls or flings, as set in the constructor.
 */
package com.ralrofen.sociality.lib.listener;

import android.support.v7.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ralrofen.sociality.lib.app.BaseApplication;

public class OnRecycleListener extends RecyclerView.OnScrollListener {

    private PauseOnScrollListener mListener = null;

    public OnRecycleListener(boolean pauseOnScroll, boolean pauseOnFling) {
        mListener = new PauseOnScrollListener(BitmapUtils.getInstance(BaseApplication.getInstance()), pauseOnScroll, pauseOnFling);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the new scroll state is passed on; the list-view argument of the wrapped listener
        // receives null, since a RecyclerView is not an AbsListView.
        mListener.onScrollStateChanged(null, newState);
    }

}
