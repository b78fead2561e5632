/*
 * Binds NotificationLikeBean rows and tracks read state in two maps that the caller passes in and
 * owns. Each row picks its map through isComment. isUnread needs the id to be present with a null
 * value, so ids missing from the maps never show a dot. A tap sets the value to true, writes the
 * whole map back to myCache under its key, rebinds all rows and posts the new red-dot state
 * through initRedPointsNum. It then opens the activity details page.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.activity.NotificationLikeBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.event.ActivityNotificationsEvent;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the activity notifications: who liked or commented (a row with text is a comment), when,
 * and the activity's picture. A row is unread while its id maps to null in the like or comment
 * state map; a tap marks it read in the cached map and opens the activity.
 */
public class ActivityNotificationAdapter extends RecyclerView.Adapter {

    /**
     * Not read or written anywhere in this adapter.
     */
    public DBDao dbDao;

    private Context mContext;

    private List<NotificationLikeBean> notificationList;

    /**
     * Keys are notification ids; a null value means unread and true means read, so the caller must
     * seed unread ids with null.
     */
    private HashMap commentState;

    private HashMap likeState;

    private ACache myCache;

    private OnRecyclerViewListener onRecyclerViewListener;

    public interface OnRecyclerViewListener {
        boolean onItemLongClick(int position);
    }

    public ActivityNotificationAdapter(Context context, List<NotificationLikeBean> notificationList, HashMap commentState,
                                       HashMap likeState, ACache myCache) {
        this.mContext = context;
        this.notificationList = notificationList;
        this.commentState = commentState;
        this.likeState = likeState;
        this.myCache = myCache;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * Tells the listeners whether any row is still unread.
     */
    public void initRedPointsNum() {
        // Counts every unread row, though the event only carries whether the count is above zero.
        int unread = 0;
        for (NotificationLikeBean bean : notificationList) {
            if (isUnread(bean)) {
                unread++;
            }
        }
        EventUtils.post(new ActivityNotificationsEvent(unread > 0
                ? ActivityNotificationsEvent.ACTION_SHOW_ACTIVITY_NOTIFICATION_REDPOINT
                : ActivityNotificationsEvent.ACTION_HIDE_ACTIVITY_NOTIFICATION_REDPOINT));
    }

    private boolean isComment(NotificationLikeBean bean) {
        // A notification whose text is null or empty is treated as a like.
        return !TextUtils.isEmpty(bean.getText());
    }

    private boolean isUnread(NotificationLikeBean bean) {
        HashMap state = isComment(bean) ? commentState : likeState;
        // containsKey is needed because get also returns null for a missing id; without it, every
        // unknown id would read as unread.
        return state.containsKey(bean.getId()) && state.get(bean.getId()) == null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        NotificationLikeBean bean = notificationList.get(position);
        // The holder keeps the bound position and bean because its listeners are set once in the
        // constructor and must act on whichever row it currently shows.
        holder.position = position;
        holder.bean = bean;

        PhotoLoader.setUserAvatar(holder.ivAvatar, bean.getGender(), bean.getPicture());
        holder.tvUserName.setText(bean.getUsername());
        if (isComment(bean)) {
            holder.tvContent.setText(mContext.getString(R.string.Activity_notification_commented, bean.getText()));
        } else {
            holder.tvContent.setText(R.string.Activity_notification_liked);
        }
        holder.tvDate.setText(bean.getDate());
        // The picture is hidden when empty so a recycled holder does not keep the previous row's
        // image visible.
        if (!TextUtils.isEmpty(bean.getNew_image())) {
            holder.ivActivityPicture.setVisibility(View.VISIBLE);
            PhotoLoader.setCropPictureSmall(holder.ivActivityPicture, bean.getNew_image(), null);
        } else {
            holder.ivActivityPicture.setVisibility(View.GONE);
        }
        holder.vRedPoint.setVisibility(isUnread(bean) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvContent")
        public TextView tvContent;
        @BindViewById(id = "tvDate")
        public TextView tvDate;
        @BindViewById(id = "ivActivityPicture")
        public SimpleDraweeView ivActivityPicture;
        @BindViewById(id = "vRedPoint")
        public View vRedPoint;

        int position;
        NotificationLikeBean bean;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUnread(bean)) {
                        boolean comment = isComment(bean);
                        HashMap state = comment ? commentState : likeState;
                        // Storing true keeps the key present, so isUnread returns false for this
                        // id from then on.
                        state.put(bean.getId(), true);
                        // The whole map is cached again so the read mark survives the adapter and
                        // screen being recreated.
                        myCache.put(comment ? "cache_key_notification_comment_state" : "cache_key_notification_like_state", state);
                        notifyDataSetChanged();
                        initRedPointsNum();
                    }
                    ActivityItemBean itemBean = new ActivityItemBean();
                    // Only the activity id is sent; ActivityDetailsActivity finds no usr_id and
                    // loads the rest itself.
                    itemBean.setActivity_id(bean.getActivity_id());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("activity_item_bean", itemBean);
                    ActivityUtils.openPage(mContext, "ActivityDetails", bundle);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener set, the long press is not consumed.
                    return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position);
                }
            });
        }
    }
}
