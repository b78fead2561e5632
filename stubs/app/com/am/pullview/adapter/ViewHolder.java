// Stand-in for com.am.pullview.adapter.ViewHolder: a row view with its child views looked up once.
package com.am.pullview.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
