/*
 * Base RecyclerView holder that, when built, passes itself and its item view to MasonViewUtils for
 * injection, and offers empty click hooks that subclasses may override.
 */
package com.ralrofen.sociality.lib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {
    public Object mTag = null;

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        MasonViewUtils.getInstance(BaseApplication.getInstance()).inject(this, itemView);
    }

    public void OnItemClicked() {}
    public void OnItemLongClicked() {}
}
