/*
 * Sets up a two-column staggered grid browse screen by filling the base fragment's main and search
 * lists. Each list gets its own BrowserAdapterTaurus over its own bean list, a separate grid
 * layout manager and a spacing decoration sized in pixels from a dimension resource.
 */
package com.ralrofen.sociality.browse.fragment.taurus;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.browse.adapter.taurus.BrowserAdapterTaurus;
import com.ralrofen.sociality.browse.fragment.browsebase.BrowseBaseFragment;
import com.ralrofen.sociality.browse.view.SpaceItemDecoration;

public class BrowseFragmentTaurus extends BrowseBaseFragment {

    @Override
    protected void initBrowseRecyclerView() {
        mBrowseAdapter = new BrowserAdapterTaurus(getActivity(), mBrowseItemBeanList);
        mBrowseSearchAdapter = new BrowserAdapterTaurus(getActivity(), mBrowseItemBeanSearchList);
        // Two columns laid out vertically, with one manager per list because a LayoutManager can
        // be attached to only one RecyclerView at a time.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView.LayoutManager mSearchLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mBrowseRecyclerView.setLayoutManager(mLayoutManager);
        mBrowseRecyclerViewSearch.setLayoutManager(mSearchLayoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.browse_list_item_space);
        mBrowseRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mBrowseRecyclerViewSearch.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        mBrowseRecyclerView.setAdapter(mBrowseAdapter);
        mBrowseRecyclerViewSearch.setAdapter(mBrowseSearchAdapter);
    }
}
