/*
 * Sets up a single-column browse screen through the base fragment's list setup hook. A main list
 * and a search list each get their own adapter over their own bean list, a vertical linear layout
 * manager and a spacing decoration.
 */
package com.ralrofen.sociality.browse.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrofen.sociality.browse.adapter.BrowserAdapter;
import com.ralrofen.sociality.browse.fragment.browsebase.BrowseBaseFragment;
import com.ralrofen.sociality.lib.view.RecyclerViewVerticalSpaceItemDecoration;

public class BrowseFragment  extends BrowseBaseFragment {
    /**
     * Gap passed to RecyclerViewVerticalSpaceItemDecoration for both lists, in whatever unit that
     * decoration applies.
     */
    private final int VERTICAL_ITEM_SPACE = 40;

    @Override
    protected void initBrowseRecyclerView() {
        mBrowseAdapter = new BrowserAdapter(getActivity(), mBrowseItemBeanList);
        mBrowseSearchAdapter = new BrowserAdapter(getActivity(), mBrowseItemBeanSearchList);
        // 设置RecyclerView 布局
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.LayoutManager mLayoutManager_search = new LinearLayoutManager(getActivity());
        mBrowseRecyclerView.setLayoutManager(mLayoutManager);
        mBrowseRecyclerViewSearch.setLayoutManager(mLayoutManager_search);
        mBrowseRecyclerView.addItemDecoration(new RecyclerViewVerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        mBrowseRecyclerViewSearch.addItemDecoration(new RecyclerViewVerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        mBrowseRecyclerView.setAdapter(mBrowseAdapter);
        mBrowseRecyclerViewSearch.setAdapter(mBrowseSearchAdapter);
    }


}
