/*
 * Sets up a two-column staggered grid browse screen by filling the base fragment's main and search
 * lists. Each list gets its own BrowserAdapterAries over its own bean list, its own grid layout
 * manager and a spacing decoration sized from a dimension resource.
 */
package com.ralrofen.sociality.browse.fragment.aries;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.browse.adapter.aries.BrowserAdapterAries;
import com.ralrofen.sociality.browse.fragment.browsebase.BrowseBaseFragment;
import com.ralrofen.sociality.browse.view.SpaceItemDecoration;

public class BrowseFragmentAries extends BrowseBaseFragment {

    @Override
    protected void initBrowseRecyclerView() {
        // The fragment itself goes to each adapter as a third argument, which the other two
        // variants do not pass.
        mBrowseAdapter = new BrowserAdapterAries(getActivity(), mBrowseItemBeanList,this);
        mBrowseSearchAdapter = new BrowserAdapterAries(getActivity(), mBrowseItemBeanSearchList,this);
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView.LayoutManager mSearchLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mBrowseRecyclerView.setLayoutManager(mLayoutManager);
        mBrowseRecyclerViewSearch.setLayoutManager(mSearchLayoutManager);

        // getDimensionPixelSize turns the browse_list_item_space dimension into whole pixels for
        // the current screen density.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.browse_list_item_space);
        mBrowseRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mBrowseRecyclerViewSearch.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        mBrowseRecyclerView.setAdapter(mBrowseAdapter);
        mBrowseRecyclerViewSearch.setAdapter(mBrowseSearchAdapter);
    }
}
