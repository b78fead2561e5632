/*
 * Shows the users who liked one activity in a pull-to-refresh list that loads ten rows per page.
 * initUI ties the list view to likeBeanList and starts a refresh. onRefresh and onLoadMore each
 * send one request through httpGetLikeList, and isLoading stops a second request from starting
 * while one is pending. The callback ends the matching spinner, replaces or extends the list, and
 * switches between the content and an empty view.
 */
package com.ralrofen.sociality.activity.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityLikeListAdapter;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeListBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：点赞列表Activity
 */
@BindLayoutById(layoutId = "activity_activity_like_list")
public class ActivityLikeListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener{
    /**
     * Intent extra key under which the caller passes the activity id. getExtraData reads it into
     * activityId, and every page request sends that id.
     */
    public static final String EXTRA_ACTIVITY_ID = "activity_id";

    /**
     * The toolbar's home item acts as the back key. Any other item goes to the superclass, and its
     * result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @BindViewById(id = "rvLikeList")
    private XRecyclerView rvLikeList;
    private LinearLayoutManager linearLayoutManager;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * 是否再加载中
     */
    private volatile boolean isLoading=false;
    private ActivityLikeListAdapter mActivityLikeListAdapter;
    /**
     * 点赞列表
     */
    private List<ActivityLikeBean> likeBeanList = new ArrayList<>();
    private HttpHelper httpHelper =new HttpHelper();

    private String activityId;
    private Boolean isShowluxury=false;

    @Override
    public void getExtraData(){
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
    }


    @Override
    protected void initUI(){
        isShowluxury=getResources().getBoolean(R.bool.app_support_luxury_show);

        linearLayoutManager=new LinearLayoutManager(mActivity);
        rvLikeList.setLayoutManager(linearLayoutManager);
        rvLikeList.setRefreshProgressStyle(17);
        rvLikeList.setLoadingMoreProgressStyle(17);
        rvLikeList.setArrowImageView(R.drawable.iconfont_downgrey);

        // The adapter keeps likeBeanList itself, so the callbacks clear and append to that same
        // list and never replace it.
        mActivityLikeListAdapter = new ActivityLikeListAdapter(mActivity,likeBeanList);
        rvLikeList.setAdapter(mActivityLikeListAdapter);

        rvLikeList.setLoadingMoreEnabled(true);
        // The listener is set before pullToRefresh, so the refresh started on the next line
        // reaches onRefresh and fetches page 0.
        rvLikeList.setLoadingListener(this);
        rvLikeList.pullToRefresh();
    }


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Activity_like_list_title);
    }


    /**
     * pageNum is the next page to ask for, starting at 0, and onRefresh resets it. isRefresh
     * records whether the reply replaces the list (refresh) or appends to it (load more).
     */
    private int pageNum=0;
    private boolean isRefresh=true;
    /**
     * Requests ten likes per page. The page index advances when the request is sent; a network
     * failure steps it back, so the next try asks for the same page.
     */
    private void httpGetLikeList(){
        // Because of the post-increment, a refresh asks for page 0 and leaves pageNum at 1, so the
        // first load-more asks for page 1.
        RequestHelper.getActivityLikeList(httpHelper,activityId , pageNum++, 10,"1",new CustomRequestCallBack(mContext){

            @Override
            public void onSuccess(String result) {
                isLoading = false;
                // A refresh clears the old rows only when the reply arrives, so they stay visible
                // until then.
                if(isRefresh){
                    rvLikeList.refreshComplete();
                    likeBeanList.clear();
                }else{
                    rvLikeList.loadMoreComplete();
                }
                // An empty body adds nothing. After a refresh that leaves the list empty, and the
                // empty view is shown.
                if(!TextUtils.isEmpty(result)){
                    ActivityLikeListBean activityLikeListBean=JSONObject.parseObject(result,ActivityLikeListBean.class);
                    likeBeanList.addAll(activityLikeListBean.getRes());
                }
                mActivityLikeListAdapter.notifyDataSetChanged();
                // getItemCount is read after the notify. Zero rows show the no-activity message,
                // and any rows show the list.
                if(mActivityLikeListAdapter.getItemCount()<=0){
                    mProgressCombineView.showEmpty(null,"",mResources.getString(R.string.Activity_no_activity));
                }else{
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // An error reply only ends the spinner. The list and pageNum are left as they are.
                isLoading = false;
                if(isRefresh){
                    rvLikeList.refreshComplete();
                }else{
                    rvLikeList.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                isLoading = false;
                pageNum--;
                if(isRefresh){
                    rvLikeList.refreshComplete();
                }else{
                    rvLikeList.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // If a request is already pending, this pull is dropped and only its spinner is stopped.
        // Otherwise the flag is set before sending, so an overlapping pull is refused.
        if(!isLoading){
            isLoading = true;
            pageNum=0;
            isRefresh=true;
            httpGetLikeList();
        }else{
            rvLikeList.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Same guard as onRefresh. pageNum keeps its value, so the next page is requested and its
        // rows are appended.
        if(!isLoading){
            isLoading = true;
            isRefresh = false;
            httpGetLikeList();
        }else{
            rvLikeList.loadMoreComplete();
        }
    }
}
