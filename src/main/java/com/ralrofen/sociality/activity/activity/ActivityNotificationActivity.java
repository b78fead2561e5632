/*
 * Lists activity notifications, both likes and comments, that are kept in a local database and
 * refreshed from the server. Each refresh sends two requests at once. Each request asks only for
 * items after the newest date cached for that kind and user. Each NotificationCallBack writes new
 * items to the database and records their ids in a state map that is saved to the cache. When both
 * callbacks have finished, whatever their outcome, getNotifications reloads the whole list from
 * the database. Long-pressing a row offers to delete it from the database and then refreshes.
 */
package com.ralrofen.sociality.activity.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityNotificationAdapter;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.NotificationBean;
import com.ralrofen.sociality.lib.bean.activity.NotificationLikeBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：活动提醒列表
 */
@BindLayoutById(layoutId = "activity_activity_notification")
public class ActivityNotificationActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    @BindViewById(id = "rvNotificationList")
    private XRecyclerView rvNotificationList;
    @BindViewById(id = "lnlNoData")
    private LinearLayout lnlNoData;

    private LinearLayoutManager mLayoutManager;
    private ActivityNotificationAdapter mActivityNotificationAdapter;

    /**
     * Shared with the adapter by reference. getNotifications clears and refills it in place.
     */
    private volatile List<NotificationLikeBean> notificationList = new ArrayList<>();

    /**
     * Set once each kind of notification has been fetched; showView waits for both.
     */
    private volatile boolean isLikeLoaded = false;
    private volatile boolean isCommentLoaded = false;

    private HttpHelper httpHelper = new HttpHelper();
    private DBDao dbDao;

    /**
     * These map notification ids to state and are loaded from the cache in initUI. The same map
     * objects go to the adapter and are updated by the callbacks, so both see one state. New ids
     * are put with a null value.
     */
    HashMap commentState;
    HashMap likeState;


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Activity_notification_title);
    }

    @Override
    protected void initUI() {
        dbDao = new DBDao(this);

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNotificationList.setLayoutManager(mLayoutManager);

        rvNotificationList.setRefreshProgressStyle(17);
        rvNotificationList.setLoadingMoreProgressStyle(17);
        rvNotificationList.setArrowImageView(R.drawable.iconfont_downgrey);

        // Either map may be missing from the cache. In that case an empty map is made, so the
        // adapter and the callbacks never receive null.
        commentState = (HashMap) myCache.getAsObject("cache_key_notification_comment_state");
        likeState = (HashMap) myCache.getAsObject("cache_key_notification_like_state");
        if (likeState == null) {
            likeState = new HashMap();
        }
        if (commentState == null) {
            commentState = new HashMap();
        }

        mActivityNotificationAdapter = new ActivityNotificationAdapter(mContext, notificationList, commentState, likeState, myCache);
        // The adapter works on the same DBDao instance as this screen.
        mActivityNotificationAdapter.dbDao = dbDao;
        mActivityNotificationAdapter.setOnRecyclerViewListener(new ActivityNotificationAdapter.OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(ActivityNotificationActivity.this);
                confirmDialog.builder().setMsg("Delete this notification?").setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).setPositiveButton("Delete", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row with an id is deleted by that id. A row without one is deleted by
                        // its user id and activity id together.
                        if(!TextUtils.isEmpty(notificationList.get(position).getId())){
                            dbDao.deleteNotificationByID(notificationList.get(position).getId());
                        }else{
                            dbDao.deleteNotificationByIDs(notificationList.get(position).getUsr_id(),notificationList.get(position).getActivity_id());
                        }
                        // The refresh fetches again and reloads the list from the database, which
                        // drops the deleted row.
                        rvNotificationList.pullToRefresh();
                    }
                }).show();
                return true;
            }
        });
        rvNotificationList.setAdapter(mActivityNotificationAdapter);

        rvNotificationList.setLoadingListener(this);
        // All rows come from one database query, so paging is off and onLoadMore does nothing.
        rvNotificationList.setLoadingMoreEnabled(false);
        rvNotificationList.pullToRefresh();
    }

    /**
     * 查看是否含有红点
     */
    private boolean checkRedPoint(HashMap hashmap) {
        // Returns true only if no entry has a null value. An empty map gives true. The first null
        // value gives false and ends the scan early.
        Boolean readAll = true;
        Iterator iter = hashmap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue() == null) {
                readAll = false;
                break;
            }
        }

        return readAll;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws each row from the current list and state maps whenever the screen returns to the
        // front.
        mActivityNotificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Both flags are cleared before the requests go out, so showView waits for both replies of
        // this round.
        isLikeLoaded = false;
        isCommentLoaded = false;
        String usrId = CacheUtils.getInstance().getUserBean().getUsr_id();
        // The last argument is the newest date saved for this kind and user, or null before the
        // first fetch. The callback saves under the same key.
        RequestHelper.getActivityLikeNotification(httpHelper, usrId,
                myCache.getAsString("cache_key_notification_like" + usrId), new NotificationCallBack(true, usrId));
        RequestHelper.getActivityCommentNotification(httpHelper, usrId,
                myCache.getAsString("cache_key_notification_comment" + usrId), new NotificationCallBack(false, usrId));
    }

    @Override
    public void onLoadMore() {

    }

    private void showView() {
        // The first callback to finish does nothing here. The second one triggers the reload, so
        // the database is read once per refresh.
        if (isLikeLoaded && isCommentLoaded) {
            getNotifications();
        }
    }

    /**
     * Stores the likes or comments newer than the last fetched one in the DB, marked unread in
     * their state map, and keeps the newest date for the next request. Failure or not, the list
     * is then shown from the DB.
     */
    private class NotificationCallBack extends CustomRequestCallBack {
        private boolean isLike;
        private String timeKey;

        NotificationCallBack(boolean isLike, String usrId) {
            super(mContext);
            this.isLike = isLike;
            // The cache key is the kind prefix plus the user id, so each user keeps separate
            // since-dates for likes and comments.
            timeKey = (isLike ? "cache_key_notification_like" : "cache_key_notification_comment") + usrId;
        }

        @Override
        public void onSuccess(String result) {
            NotificationBean bean = JSONObject.parseObject(result, NotificationBean.class);
            // A null or empty result stores nothing and keeps the saved date, so the next request
            // sends the same date.
            if (bean != null && bean.getRes() != null && bean.getRes().size() > 0) {
                HashMap state = isLike ? likeState : commentState;
                String lastTime = myCache.getAsString(timeKey);
                for (NotificationLikeBean notification : bean.getRes()) {
                    // initBean runs on each item before it is written to the database.
                    notification.initBean();
                    dbDao.addNotification(notification);
                    state.put(notification.getId(), null);
                    // Dates are compared as strings, so the one greatest in text order is kept.
                    // Take a saved value and two items, one sorting after it and one before: only
                    // the later one replaces it.
                    if (lastTime == null || notification.getDate().compareTo(lastTime) > 0) {
                        lastTime = notification.getDate();
                    }
                }
                // The state map and the new date are written back to the cache only after every
                // item has been stored.
                myCache.put(isLike ? "cache_key_notification_like_state" : "cache_key_notification_comment_state", state);
                myCache.put(timeKey, lastTime);
            }
            loaded();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // A failure still counts as loaded, so the other kind's results and the earlier rows
            // are still shown from the database.
            loaded();
        }

        @Override
        public void onError(ErrorBean errorBean) {
            loaded();
        }

        private void loaded() {
            if (isLike) {
                isLikeLoaded = true;
            } else {
                isCommentLoaded = true;
            }
            showView();
        }
    }



    private void getNotifications() {
        // Every row is read again from the database, so deletions and the items stored in this
        // round both appear.
        notificationList.clear();
        notificationList.addAll(dbDao.queryAllNotifications());
        mActivityNotificationAdapter.notifyDataSetChanged();
        rvNotificationList.refreshComplete();
        // Red point counts are set up only after the adapter has been told about the new rows.
        mActivityNotificationAdapter.initRedPointsNum();

        // With zero rows the list is hidden and the no-data layout shown; otherwise the reverse.
        if (mActivityNotificationAdapter.getItemCount() <= 0) {
            lnlNoData.setVisibility(View.VISIBLE);
            rvNotificationList.setVisibility(View.GONE);
        } else {
            lnlNoData.setVisibility(View.GONE);
            rvNotificationList.setVisibility(View.VISIBLE);
        }
    }

}
