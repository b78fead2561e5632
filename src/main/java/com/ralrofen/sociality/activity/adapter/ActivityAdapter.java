/*
 * Shows a feed of activity posts in a RecyclerView and reacts to taps on each card.
 * onBindViewHolder fills an ItemViewHolder from one ActivityItemBean: title, avatar, description,
 * first photo, like state, a grid of likers and a nested comment list. It also decides which
 * dividers and sections show from what that item contains. ItemViewHolder keeps the bound bean and
 * routes card, avatar, like, comment and picture taps to detail screens, profiles, a gallery
 * dialog, the optional OnActivityItemOperateListener, or a like request whose success is broadcast
 * as an ActivityLikeEvent.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.activity.ActivityDetailsActivity;
import com.ralrofen.sociality.activity.activity.ActivityLikeListActivity;
import com.ralrofen.sociality.activity.listener.OnActivityItemOperateListener;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.bean.activity.UserItemBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;
import com.ralrofen.sociality.lib.event.ActivityLikeEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.IntentUtils;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter {

    /**
     * Holds the first new image of the item being bound; it is reassigned on every bind and read
     * only within that bind.
     */
    private PictureBean pictureBean = null;

    private int layoutID;

    private Context mContext;

    private LayoutInflater layoutInflater;

    /**
     * Most comments a card shows before offering the "View all" link; the constructors set it to
     * 3.
     */
    private int limitCommentCnt = 0;

    /**
     * When true, each card lists every comment and the "View all" link is never shown.
     */
    private boolean isShowAllComments;

    private List<ActivityItemBean> activityList = new ArrayList<>();

    /**
     * Id of the profile this feed belongs to, compared with user ids so that tapping that same
     * user's avatar or like does not open the profile being viewed.
     */
    private String profileID;

    /**
     * When set, it takes over comment and picture taps from the default navigation in
     * ItemViewHolder.
     */
    public OnActivityItemOperateListener mListener;

    public ActivityAdapter(Context context, int layoutID, List<ActivityItemBean> mListBean, String profileID,
                           int limitCommentCnt) {
        // With a null context no field is assigned, so activityList stays the empty list created
        // above.
        if (context != null) {
            mContext = context;
            this.profileID = profileID;
            this.layoutID = layoutID;
            // Keeps the caller's list object, so changes the caller makes to it show up after a
            // notify call.
            activityList = mListBean;
            this.limitCommentCnt = 3;
            layoutInflater = LayoutInflater.from(context);
            this.isShowAllComments = false;
        }
    }

    public ActivityAdapter(Context context, int layoutID, List<ActivityItemBean> mListBean, String profileID,
                           int limitCommentCnt, boolean isShowAllComments) {
        if (context != null) {
            mContext = context;
            this.profileID = profileID;
            this.layoutID = layoutID;
            activityList = mListBean;
            this.limitCommentCnt = 3;
            layoutInflater = LayoutInflater.from(context);
            this.isShowAllComments = isShowAllComments;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent and then sets explicit params so each card spans the width and
        // wraps its height.
        View rootView = layoutInflater.inflate(layoutID, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // The bean is stored on the holder because the click handlers read it later, when the
        // holder may have been bound again.
        final ActivityItemBean activityBean = activityList.get(position);
        holder.mActivityItemBean = activityBean;

        if (holder.activity == null) {
            // The context is cast to BaseActivity so the picture tap can reach its support
            // fragment manager for the gallery dialog.
            holder.activity = (BaseActivity) mContext;
        }

        holder.tvUserName.setText(activityBean.getUsername());

        String title = activityBean.getActivity_title();

        // Photo-upload activities get a generated title. For example, three new images give
        // "Uploaded 3 new photos", while zero or one image gives the single-photo string resource.
        if (title != null && title.contains("new photo")) {

            if (activityBean.getNew_images() != null && activityBean.getNew_images().size() >= 2) {

                String txt = String.format("Uploaded %d new photos", activityBean.getNew_images().size());

                holder.tvTitle.setText(txt);

            } else {
                holder.tvTitle.setText(R.string.Upload_a_new_photo_activity);
            }

        } else {
            holder.tvTitle.setText(title);
        }

        //------------avatar
        if (activityBean.getPicture() != null) {
            PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(), activityBean.getPicture());

        } else {

            // With no picture on the activity, the current user's own activity uses the first
            // cached profile picture, or null if none is cached. Anyone else's activity gets an
            // empty PictureBean.
            if (activityBean.getUsr_id().equals(CacheUtils.getInstance().getUserBean().getUsr_id())) {

                PictureBean bean = null;
                if (CacheUtils.getInstance().getUserBean().getPictures() != null && CacheUtils.getInstance().getUserBean().getPictures().size() > 0) {
                    bean = CacheUtils.getInstance().getUserBean().getPictures().get(0);
                }

                PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(), bean);

            } else {
                PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(), new PictureBean());
            }
        }
        //-------------desc
        if (!TextUtils.isEmpty(activityBean.getActivity_desc()) && (title == null || !title.contains("new photo"))) {

            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(activityBean.getActivity_desc());
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }

        holder.tvPublishTime.setText(activityBean.getTimestamp());

        // Only the first new image is shown on the card. When there is no image, the upper divider
        // is shown instead.
        if (activityBean.getNew_images() != null) {
            pictureBean = activityBean.getNew_images().size() > 0 ? activityBean.getNew_images().get(0) : null;
        } else {
            pictureBean = null;
        }

        if (pictureBean != null) {
            holder.vOperateDividerUp.setVisibility(View.GONE);
            holder.ivPicture.setVisibility(View.VISIBLE);
            PhotoLoader.setCropPictureMedium(holder.ivPicture, pictureBean, null);
        } else {
            holder.vOperateDividerUp.setVisibility(View.VISIBLE);
            holder.ivPicture.setVisibility(View.GONE);
        }


        // Only the value "1" counts as liked. A liked button is selected and disabled so it cannot
        // send a second like.
        if (!TextUtils.isEmpty(activityBean.getLiked()) && !"null".equals(activityBean.getLiked()) && "1".equals(activityBean.getLiked())) {
            holder.btnLike.setSelected(true);
            holder.btnLike.setEnabled(false);
            holder.btnLike.setClickable(false);

        } else {
            holder.btnLike.setSelected(false);
            holder.btnLike.setEnabled(true);
            holder.btnLike.setClickable(true);
        }

        holder.likeList = activityBean.getLike_list();

        if (holder.likeList != null && holder.likeList.size() > 0) {

            holder.lnlLikeList.setVisibility(View.VISIBLE);

            // A new LikeAdapter is built on each bind, because a recycled holder may still hold
            // another item's grid.
            LikeAdapter likeAdapte = new LikeAdapter(mContext, holder.likeList);
            holder.gvLike.setAdapter(likeAdapte);

            holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the last grid cell opens the full like list
                    if (position < 7) {
                        ActivityLikeBean likeBean = holder.likeList.get(position);

                        // The profile opens unless profileID is set, equals the liker's id, and is
                        // not the signed-in user's id. For example, on another user's profile
                        // page, tapping that user's own like does nothing.
                        if (TextUtils.isEmpty(profileID) || !profileID.equals(likeBean.getUsr_id()) || profileID.equals(CacheUtils.getInstance().getUserBean().getUsr_id())) {
                            UserProfileItemBean itemBean = new UserProfileItemBean();
                            itemBean.setUsername(likeBean.getUser_item().getUsername());
                            itemBean.setUsr_id(likeBean.getUser_item().getUsr_id());
                            itemBean.setPicture(likeBean.getUser_item().getPicture());
                            itemBean.setGender(likeBean.getUser_item().getGender());

                            IntentUtils.toUserProfile(mContext, itemBean);
                        }

                    } else {
                        Bundle bundle = new Bundle();
                        // Cells from position 7 on open the full like list for this activity by
                        // its id.
                        bundle.putString("activity_id", activityBean.getActivity_id());
                        ActivityUtils.switchActivity(mContext, ActivityLikeListActivity.class, bundle);
                    }
                }
            });
        } else {
            holder.lnlLikeList.setVisibility(View.GONE);
        }

        final List<ActivityCommentBean> commentsList = activityBean.getComment_list();

        if (commentsList != null && commentsList.size() > 0) {
            holder.rvComments.setVisibility(View.VISIBLE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            holder.rvComments.setLayoutManager(linearLayoutManager);
            CommentsAdapter adapter;

            // In show-all mode the comment adapter gets the full list size as its limit; otherwise
            // it gets limitCommentCnt.
            if (isShowAllComments) {
                adapter = new CommentsAdapter(mContext, activityBean, commentsList, commentsList.size(), false);
            } else {
                adapter = new CommentsAdapter(mContext, activityBean, commentsList, limitCommentCnt, false);
            }
            holder.rvComments.setAdapter(adapter);

            if (limitCommentCnt > 0) {
                // For example, 5 comments with a limit of 3 show 3 comments plus a link that uses
                // the server's comment_cnt, not the list size, in its text.
                if (commentsList.size() > limitCommentCnt && !isShowAllComments) {

                    holder.viewMoreComments.setVisibility(View.VISIBLE);
                    holder.viewMoreComments.setText("View all " + activityBean.getComment_cnt() + " comments");

                    holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bd = new Bundle();
                            bd.putSerializable("activity_item_bean", holder.mActivityItemBean);

                            // CLEAR_TOP lets the detail screen come back to the front instead of
                            // being stacked again if it is already in the task.
                            ActivityUtils.switchActivity(mContext, ActivityDetailsActivity.class, bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    });
                } else {
                    holder.viewMoreComments.setVisibility(View.GONE);
                }
            }

        } else {
            holder.rvComments.setVisibility(View.GONE);
            holder.viewMoreComments.setVisibility(View.GONE);
        }

        // The lower divider depends on the data lists, while bottom_vs below depends on the
        // section visibilities set above. That is why it must run after both sections are
        // configured.
        if ((commentsList != null && commentsList.size() > 0) || (holder.likeList != null && holder.likeList.size() > 0)) {
            holder.vOperateDividerDown.setVisibility(View.VISIBLE);

        } else {
            holder.vOperateDividerDown.setVisibility(View.GONE);
        }

        if (holder.lnlLikeList.getVisibility() == View.VISIBLE || holder.rvComments.getVisibility() == View.VISIBLE) {
            holder.bottom_vs.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_vs.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return activityList.size();
    }

    /**
     * Views are bound by id name through the annotations; likeList and mActivityItemBean are
     * refreshed on each bind.
     */
    class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvDesc")
        public TextView tvDesc;
        @BindViewById(id = "tvPublishTime")
        public TextView tvPublishTime;
        @BindViewById(id = "vOperateDividerUp")
        public View vOperateDividerUp;
        @BindViewById(id = "ivPicture")
        public SimpleDraweeView ivPicture;
        @BindViewById(id = "btnLike")
        public TextView btnLike;

        @BindViewById(id = "gvLike")
        public GridView gvLike;
        @BindViewById(id = "lnlLikeList")
        public LinearLayout lnlLikeList;
        @BindViewById(id = "vOperateDividerDown")
        public View vOperateDividerDown;
        @BindViewById(id = "rvComments")
        public NoScrollRecyclerView rvComments;
        @BindViewById(id = "tvTitle")
        public TextView tvTitle;
        @BindViewById(id = "view_more_comments")
        public TextView viewMoreComments;
        @BindViewById(id = "bottom_vs")
        public View bottom_vs;
        @BindViewById(id = "ll_avatar_parent")
        public LinearLayout ll_avatar_parent;


        List<ActivityLikeBean> likeList;

        public ActivityItemBean mActivityItemBean;

        public BaseActivity activity;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A single handler serves all five listed views and branches on the id of the tapped view.
         */
        @OnClickEvent(ids = {"cvRootView", "btnLike", "btnComment", "ivPicture", "ll_avatar_parent"})
        public void onClickEvent(View view) {
            int viewId = view.getId();

            if (viewId == R.id.cvRootView) {
                openDetail();

            } else if (viewId == R.id.btnLike) {
                doLike();
            } else if (viewId == R.id.ll_avatar_parent) {

                // Same rule as for the like grid: the avatar does not open the profile already
                // being viewed, unless it belongs to the signed-in user.
                if (TextUtils.isEmpty(profileID) || !profileID.equals(mActivityItemBean.getUsr_id()) || profileID.equals(CacheUtils.getInstance().getUserBean().getUsr_id())) {
                    UserProfileItemBean itemBean = new UserProfileItemBean();
                    itemBean.setUsername(mActivityItemBean.getUsername());
                    itemBean.setUsr_id(mActivityItemBean.getUsr_id());
                    itemBean.setGender(mActivityItemBean.getGender());

                    IntentUtils.toUserProfile(mContext, itemBean);
                }
            } else if (viewId == R.id.btnComment) {

                if (mListener != null) {
                    mListener.onActivityComment(view);
                } else {
                    Bundle bd = new Bundle();
                    bd.putSerializable("activity_item_bean", mActivityItemBean);
                    // With no listener, the comment tap opens the details screen and asks it to
                    // open the keyboard for typing.
                    bd.putBoolean("open_keyboard", true);
                    ActivityUtils.switchActivity(mContext, ActivityDetailsActivity.class, bd);

                }
            } else if (viewId == R.id.ivPicture) {

                if (mListener != null) {
                    mListener.onPictureClick(view);
                } else {
                    // The gallery opens at index 0 and is shown only when the item has at least
                    // one new image.
                    if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
                        GalleryDialogFragment galleryDialogFragment = GalleryDialogFragment.newInstance(0, mActivityItemBean.getNew_images(), mActivityItemBean.getUsr_id());
                        galleryDialogFragment.show(activity.getSupportFragmentManager(), "");
                    }
                }
            }
        }

        private void openDetail() {
            Bundle bd = new Bundle();
            bd.putSerializable("activity_item_bean", mActivityItemBean);
            ActivityUtils.switchActivity(mContext, ActivityDetailsActivity.class, bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        /**
         * The button is locked before the request is sent. It is unlocked again only by onError or
         * onFailure.
         */
        private void doLike() {

            btnLike.setSelected(true);
            btnLike.setEnabled(false);
            btnLike.setClickable(false);

            // No request is sent for an item whose id is "temp_id", and the button stays locked.
            if (!mActivityItemBean.getActivity_id().equals("temp_id")) {

                RequestHelper.postActivityLike(new HttpHelper(), mActivityItemBean.getActivity_id(), new CustomRequestCallBack(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        // Builds a like entry for the signed-in user from cached profile data.
                        // Other screens receive it through the event and can add it without
                        // reloading.
                        UserItemBean mUserItemBean = new UserItemBean();
                        mUserItemBean.setUsr_id(CacheUtils.getInstance().getUserBean().getUsr_id());
                        mUserItemBean.setGender(CacheUtils.getInstance().getUserBean().getGender());
                        LinkedList<PictureBean> pictures = CacheUtils.getInstance().getUserBean().getPictures();
                        // A null or empty pictures list gives a null picture.
                        if (pictures == null || pictures.size() == 0) {
                            mUserItemBean.setPicture(null);
                        } else {
                            mUserItemBean.setPicture(pictures.get(0));
                        }
                        mUserItemBean.setUsername(CacheUtils.getInstance().getUserBean().getUsername());

                        ActivityLikeBean likeBean = new ActivityLikeBean();
                        likeBean.setActivity_id(mActivityItemBean.getActivity_id());
                        likeBean.setUsr_id(mUserItemBean.getUsr_id());
                        likeBean.setUser_item(mUserItemBean);

                        //发送点赞事件
                        EventUtils.post(new ActivityLikeEvent(mActivityItemBean, likeBean));
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {

                        btnLike.setSelected(false);
                        btnLike.setEnabled(true);
                        btnLike.setClickable(true);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        btnLike.setSelected(false);
                        btnLike.setEnabled(true);
                        btnLike.setClickable(true);
                    }
                });

            }
        }


    }

}
