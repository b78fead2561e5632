/*
 * Lists the users who liked an activity, one row each with avatar and name. Tapping a row opens
 * that user's profile. onBindViewHolder stores the row's ActivityLikeBean on the ViewHolder, and
 * the click handler reads it from there.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.IntentUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListAdapter extends RecyclerView.Adapter {
    private List<ActivityLikeBean> likeBeanList = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public ActivityLikeListAdapter(Context mContext, List<ActivityLikeBean> likeBeanList) {

        this.mContext = mContext;
        // Keeps the caller's list object rather than a copy; item count and binding read it
        // directly.
        this.likeBeanList = likeBeanList;

        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, then given full-width, wrap-height params so rows fill the
        // list.
        View view = mLayoutInflater.inflate(R.layout.activity_item_like_list, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(lp);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolder holder = (ViewHolder) viewHolder;
        ActivityLikeBean activityLikeBean = likeBeanList.get(position);
        holder.mActivityLikeBean = activityLikeBean;

        holder.tvUserName.setText(activityLikeBean.getUser_item().getUsername());

        // Avatar loading uses the liker's gender together with the picture.
        PhotoLoader.setUserAvatar(holder.ivHeader, activityLikeBean.getUser_item().getGender(), activityLikeBean.getUser_item().getPicture());

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return likeBeanList.size();
    }

    class ViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "ivHeader")
        public SimpleDraweeView ivHeader;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;

        public ActivityLikeBean mActivityLikeBean;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"lnlRootView"})
        public void onItemClick(View view) {
            // Ignores taps before the holder is first bound, and taps that Utils.isFastClick
            // reports as repeated.
            if (mActivityLikeBean != null && !Utils.isFastClick()) {

                // The profile target is built from the liker's user_item, copying name, id,
                // picture and gender.
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(mActivityLikeBean.getUser_item().getUsername());
                itemBean.setUsr_id(mActivityLikeBean.getUser_item().getUsr_id());
                itemBean.setPicture(mActivityLikeBean.getUser_item().getPicture());
                itemBean.setGender(mActivityLikeBean.getUser_item().getGender());

                IntentUtils.toUserProfile(mContext, itemBean);

            }
        }
    }
}
