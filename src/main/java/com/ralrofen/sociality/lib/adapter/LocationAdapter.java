/*
 * Shows pre-built views as pager pages. Each page object is the view itself, which is why
 * isViewFromObject compares identity.
 */
package com.ralrofen.sociality.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the location dialog: each page is the view at the same index of the shared list.
 */
public class LocationAdapter extends PagerAdapter {

    /**
     * Kept as given, so when the caller trims it, getCount changes after notifyDataSetChanged.
     */
    private List<View> mListViews;

    public LocationAdapter(List<View> listViews) {
        this.mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position);
        // Adds the stored view itself. Android throws if a view is added while it still has a
        // parent, so a page must be destroyed before it is instantiated again.
        container.addView(view);
        return view;
    }

    /**
     * A null object (the caller trimming its list) removes the view still at position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(object != null ? (View) object : mListViews.get(position));
    }

    /**
     * Pages are rebuilt on every notifyDataSetChanged, so trimmed pages disappear.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
