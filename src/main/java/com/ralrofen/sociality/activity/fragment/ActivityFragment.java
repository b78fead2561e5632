/*
 * Shows a paged list of activity items in a pull-to-refresh list. Filters and the page size come
 * from the fragment arguments. A refresh fetches page 0 and replaces the list, while a load-more
 * raises pageNum and appends the next page. activityList is the same list the adapter displays, so
 * every change is followed by a notify call. Event-bus handlers patch loaded items when a like or
 * comment event arrives, react to main-menu actions and confirm photo uploads. The bus is
 * registered in onAttach and unregistered in onDestroy.
 */
package com.ralrofen.sociality.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityAdapter;
import com.ralrofen.sociality.activity.fragment.taurus.ActivityFragmentTaurus;
import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.event.ActivityLikeEvent;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.MainInterfaceMenuItemActionEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.view.RecyclerViewVerticalSpaceItemDecoration;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * XRecyclerView calls onRefresh and onLoadMore through the LoadingListener set in viewCreated.
 */
public class ActivityFragment extends BaseFragment
        implements XRecyclerView.LoadingListener, ActivityIntentConfig,IntentExtraDataKeyConfig {

    @BindViewById(id = "cvPublishMoments")
    private CardView cvPublishMoments;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "rvActivityList")
    private XRecyclerView rvActivityList;

    /**
     * 上下间距
     */
    private final int VERTICAL_ITEM_SPACE=20;

    /**
     * Built over activityList itself, so clearing or appending to that list and then notifying is
     * how rows change.
     */
    private ActivityAdapter activityAdapter;

    /**
     * 每条动态下最多显示几条评论
     */
    private final int COMMENTS_LIMIT_COUNT=4;

    /**
     * 每次请求的条数
     */
    private int offset=5;

    /**
     * Filled by initPageParam. A missing or empty time or gender becomes "" before it goes into a
     * request.
     */
    private String activityTime;

    private String activityMatchGender;

    private String profileId;

    /**
     * Stays null if the arguments hold no "activity_type" array, and is passed to the request as
     * it is.
     */
    private String[] activityType;

    /**
     * 是否显示发布动态的按钮
     */
    private boolean isShowPublishButton=false;

    private List<ActivityItemBean> activityList=new ArrayList<>();

    /**
     * 分页参数
     */
    private int pageNum=0;

    /**
     * 是否是刷新状态
     */
    private boolean isRefresh=false;

    /**
     * 加载更多
     */
    private volatile boolean isLoading=false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to destroy, so events still arrive while the view is torn
        // down and rebuilt.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // With no host activity the whole list setup is skipped.
        if(mActivity!=null){
            // Must run before the adapter is built, because profileId is handed to the adapter's
            // constructor.
            initPageParam();
            if(!isShowPublishButton) {
                cvPublishMoments.setVisibility(View.GONE);
            }else{
                cvPublishMoments.setVisibility(View.VISIBLE);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            //禁用item改变动画
            ((SimpleItemAnimator) rvActivityList.getItemAnimator()).setSupportsChangeAnimations(false);
            rvActivityList.setLayoutManager(linearLayoutManager);
            rvActivityList.setRefreshProgressStyle(17);
            rvActivityList.setLoadingMoreProgressStyle(17);
            rvActivityList.setArrowImageView(R.drawable.iconfont_downgrey);
            rvActivityList.addItemDecoration(new RecyclerViewVerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
            // The same comment cap of 4 is passed both here and to each request, so the adapter
            // and the server use one limit.
            activityAdapter=new ActivityAdapter(mActivity,R.layout.item_activity,activityList,profileId,COMMENTS_LIMIT_COUNT);
            rvActivityList.setAdapter(activityAdapter);
            rvActivityList.setLoadingListener(this);
            // Starts the first load through the refresh path. The loading listener is set on the
            // line above so it receives that callback.
            rvActivityList.pullToRefresh();
        }
    }

    /**
     * Without arguments every field keeps its initial value: offset 5, publish button hidden, and
     * profileId, type, time and gender left null.
     */
    private void initPageParam(){
        if(getArguments()!=null){
            profileId = getArguments().getString("activity_profile_id");
            activityType = getArguments().getStringArray("activity_type");
            activityTime = getArguments().getString("activity_time");
            if(TextUtils.isEmpty(activityTime)){
                activityTime="";
            }
            activityMatchGender = getArguments().getString("activity_match_gender");
            if(TextUtils.isEmpty(activityMatchGender)){
                activityMatchGender="";
            }
            // getInt returns 0 for a missing key, so a missing or non-positive value falls back to
            // 5. For example, an absent key gives 0, which becomes 5, while 10 stays 10.
            offset = getArguments().getInt("activity_offset");
            if(offset<=0){
                offset=5;
            }
            isShowPublishButton=getArguments().getBoolean("is_show_publish_button");
        }
    }

    private void getActivityList(){
        HttpHelper httpHelper=new HttpHelper();
        // Only the refresh request sets a cache expiry; load-more uses a fresh HttpHelper with its
        // defaults.
        httpHelper.configCurrentHttpCacheExpiry(10L);
        RequestHelper.getActivityList(httpHelper,profileId, activityType,
                activityTime, COMMENTS_LIMIT_COUNT, activityMatchGender, pageNum,offset,
                new CustomRequestCallBack(mContext) {

                    @Override
                    public void onSuccess(String result) {
                        // isRefresh is cleared on success, failure and error alike, so a later
                        // pull can start a new refresh.
                        isRefresh=false;
                        rvActivityList.refreshComplete();
                        // A refresh replaces the contents. An empty result leaves the list empty,
                        // which then shows the custom view.
                        activityList.clear();
                        if(!TextUtils.isEmpty(result)){
                            ActivityBean activityBean= JSONObject.parseObject(result,ActivityBean.class);
                            activityList.addAll(activityBean.getRes());
                        }
                        activityAdapter.notifyDataSetChanged();
                        // Chooses between the custom view for an empty list and the normal
                        // content.
                        if(activityAdapter.getItemCount()==0){
                            mProgressCombineView.showCustom();
                        }else{
                            mProgressCombineView.showContent();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        isRefresh=false;
                        // The retry button pulls to refresh again and switches back to the content
                        // view.
                        mProgressCombineView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rvActivityList.pullToRefresh();
                                mProgressCombineView.showContent();
                            }
                        });
                        rvActivityList.refreshComplete();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        isRefresh=false;
                        ToastUtils.textToast(errorBean.getErrmsg());
                        rvActivityList.refreshComplete();
                    }
                });
    }

    /**
     * Requests the page already set by onLoadMore and appends its items after those already
     * loaded.
     */
    private void getMoreActivityList(){
        RequestHelper.getActivityList(new HttpHelper(),profileId, activityType, activityTime, COMMENTS_LIMIT_COUNT, activityMatchGender, pageNum,offset,
                new CustomRequestCallBack(mContext) {

                    @Override
                    public void onSuccess(String result) {
                        isLoading=false;
                        rvActivityList.loadMoreComplete();
                        if(!TextUtils.isEmpty(result)){
                            ActivityBean activityBean=JSONObject.parseObject(result,ActivityBean.class);
                            activityList.addAll(activityBean.getRes());
                        }
                        activityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        isLoading=false;
                        // Rolls back the increment from onLoadMore so the next scroll asks for the
                        // same page. For example, a failed load at pageNum 2 returns it to 1, and
                        // the next load-more raises it to 2 again.
                        if(pageNum>0){
                            pageNum--;
                        }
                        rvActivityList.loadMoreComplete();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        isLoading=false;
                        // Applies the same rollback when the server reports an error.
                        if(pageNum>0){
                            pageNum--;
                        }
                        ToastUtils.textToast(errorBean.getErrmsg());
                        rvActivityList.loadMoreComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onAttach.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void eventLike(ActivityLikeEvent likeEvent){
        // Finds every loaded item whose activity_id matches the like. It puts the like at the
        // front of that item's like list, creating the list if it is absent, and marks the item
        // liked with "1".
        if(likeEvent.likeBean!=null&&activityList != null){
            int size=activityList.size();
            for(int i=0;i<size;i++){
                if(likeEvent.likeBean.getActivity_id().equals(activityList.get(i).getActivity_id())){
                    if(activityList.get(i).getLike_list()!=null){
                        activityList.get(i).getLike_list().add(0,likeEvent.likeBean);
                    }else{
                        List<ActivityLikeBean> likeBeanList=new ArrayList<ActivityLikeBean>();
                        likeBeanList.add(likeEvent.likeBean);
                        activityList.get(i).setLike_list(likeBeanList);
                    }
                    activityList.get(i).setLiked("1");
                    if(rvActivityList!=null){
                        // Refreshes only the changed row. The index is shifted by one because the
                        // XRecyclerView-wrapped list puts its refresh header before the adapter's
                        // items.
                        activityAdapter.notifyItemChanged(i+1);
                    }
                }
            }
        }
    }

    @Subscribe
    public void eventComment(ActivityCommentEvent commentEvent){
        // Prepends the new comment to each matching item and raises its count string by one. For
        // example, "3" becomes "4", and an empty count becomes "1".
        if(commentEvent.commentBean!=null&&activityList != null){
            int size=activityList.size();
            for(int i=0;i<size;i++){
                if(commentEvent.commentBean.getActivity_id().equals(activityList.get(i).getActivity_id())){
                    if(activityList.get(i).getComment_list()!=null){
                        activityList.get(i).getComment_list().add(0,commentEvent.commentBean);
                    }else{
                        List<ActivityCommentBean> commentBeanList=new ArrayList<ActivityCommentBean>();
                        commentBeanList.add(commentEvent.commentBean);
                        activityList.get(i).setComment_list(commentBeanList);
                    }
                    int totalCount=0;
                    if(!TextUtils.isEmpty(activityList.get(i).getComment_cnt())){
                        totalCount=Integer.parseInt(activityList.get(i).getComment_cnt());
                    }
                    activityList.get(i).setComment_cnt(totalCount+1+"");
                    if(rvActivityList!=null){
                        // Unlike the like handler, this redraws the whole list.
                        activityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Smooth-scrolls the given list to pos after a 100 ms delay posted on that view.
     */
    public void scrollToSpecificPos(final RecyclerView listView, final int pos){
        listView.clearFocus();
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(pos);
            }
        },100L);
    }

    @OnClickEvent(ids = {"cvPublishMoments"})
    public void publishMoments(View view){
        Bundle bundle=new Bundle();
        // A boolean resource decides whether the image selector gets a choice value of 1.
        if (getContext().getResources().getBoolean(R.bool.app_support_luxury_show)) {
            bundle.putInt("ImageSelectorCHOICE", 1);
        }
        bundle.putBoolean("extra_can_edit_photo",true);
        // The selector is tagged with the code 65541 that onPhotoUploaded checks.
        bundle.putInt("ImageSelectorCallFrom", 65541);
        ActivityUtils.switchActivity(mContext, ImageSelectorActivity.class,bundle,131072);
    }

    @Subscribe
    public void onAddActivityEvent(MainInterfaceMenuItemActionEvent menuItemActionEvent){
        if(menuItemActionEvent!=null){
            if(menuItemActionEvent.action.equals("action_add_action")){
                // Inside ActivityFragmentTaurus the add and notification actions are left to the parent.
                if(!(getParentFragment() instanceof ActivityFragmentTaurus)) {
                    publishMoments(null);
                }
            }
            // The notification page is opened only when the parent is not ActivityFragmentTaurus,
            // the same rule as for the add action.
            if(menuItemActionEvent.action.equals("action_show_activity_notification")
                    && !(getParentFragment() instanceof ActivityFragmentTaurus)){
                openPage("ActivityNotification");
            }
        }
    }

    @Subscribe
    public void onPhotoUploaded(CropedServiceEvent event) {
        // Only upload events carrying the code this fragment passed to the image selector show the
        // success toast.
        if (event.code == 65541) {
            ToastUtils.textToast(getActivity(), getActivity().getResources().getString(R.string.activity_update_status_success));
        }
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while a refresh is still in flight.
        if(!isRefresh){
            isRefresh=true;
            pageNum=0;
            // A refresh restarts paging, so pageNum goes back to 0 and load-more is allowed again.
            isLoading=false;
            getActivityList();
        }
    }

    @Override
    public void onLoadMore() {
        // Ignores the trigger while a load-more is pending. pageNum is raised before the request
        // so getMoreActivityList asks for the next page, and failures lower it again.
        if(!isLoading){
            pageNum++;
            isLoading=true;
            isRefresh=false;
            getMoreActivityList();
        }
    }
}
