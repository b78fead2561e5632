// Stand-in for com.am.pullview.adapter.AdapterItem: binds one row layout.
package com.am.pullview.adapter;

public interface AdapterItem {
    int getLayoutResId();

    void initViews(ViewHolder viewHolder, AdapterModel model, int position);
}
