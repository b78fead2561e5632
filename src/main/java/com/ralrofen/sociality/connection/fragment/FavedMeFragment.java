/*
 * Shows the users who favorited the current user, in an XRecyclerView whose FavdMeAdapter reads
 * the shared mListBean. A pull, or refreshList, calls RequestHelper.interestedInMe from 0 and
 * replaces the list. Reaching the end calls it again with the current item count and appends the
 * rows that come back. After each refresh, showView picks one of three views: the list, the
 * empty-list tips, or, for users who are not golden, an upgrade banner in place of the list.
 * EventBus subscriptions taken in createView keep wink state and blocked users in step with events
 * posted elsewhere.
 */
package com.ralrofen.sociality.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.flurry.android.FlurryAgent;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.connection.R;
import com.ralrofen.sociality.connection.adapter.FavdMeAdapter;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.connection.FavoriteBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.UserProfileBlockEvent;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.FavoriteUpgradeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavedMeFragment extends BaseFragment {

    /**
     * Parent layout that showView adds the upgrade banner to and removes it from.
     */
    @BindViewById(id = "container")
    private ViewGroup mContainer;

    @BindViewById(id = "no_item_tips")
    private View mTips;

    @BindViewById(id = "btn_favorite_browse_matches")
    private Button mBtnBrowseMatches;


    /**
     * Its pull gesture runs sendRefreshHttp and its end-of-list gesture runs loadMore, through the
     * listener set in viewCreated.
     */
    @BindViewById(id = "favorite_recycler_view")
    private XRecyclerView mFavedMedRecyclerView;

    /**
     * 用来获取喜欢我的人的列表的bean
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<UserProfileItemBean>();
    /**
     * 用来替代listview的adapter
     */
    private FavdMeAdapter mFavdMeAdapter;


    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * 当前上拉第几页
     */
    private int page_num = 0;

    /**
     * 网络请求的帮助类
     */
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Built lazily by showView for users who are not golden. removeView does not clear this field,
     * so the banner is built and added at most once per fragment instance.
     */
    private FavoriteUpgradeView favoriteUpgradeView;


    /**
     * Drops the EventBus subscription taken in createView, so the subscriber methods below stop
     * receiving events.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Registration happens here, before the adapter exists, so any subscriber that runs on the
     * list assumes viewCreated has already finished.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //注册EventBus订阅者
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    /**
     * Does nothing when no activity is attached. Otherwise the adapter wraps mListBean itself, so
     * every path below updates rows by changing that list and then calling notifyDataSetChanged.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            mFavdMeAdapter = new FavdMeAdapter(getActivity(), mListBean);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mFavedMedRecyclerView.setLayoutManager(mLayoutManager);

            mFavedMedRecyclerView.setRefreshProgressStyle(17);
            mFavedMedRecyclerView.setLoadingMoreProgressStyle(17);
            mFavedMedRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mFavedMedRecyclerView.setAdapter(mFavdMeAdapter);
            mFavedMedRecyclerView.setHasFixedSize(true);
            mFavedMedRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    sendRefreshHttp();
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });

            mFavdMeAdapter.setOnItemClickLitener(new FavdMeAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, UserProfileItemBean data) { //item的条目的点击事件
                    // The golden flag is read from the cache on each tap. Golden users open the
                    // tapped profile under the "user_profile" key; everyone else goes to the
                    // Upgrade page, tagged with this fragment as the origin.
                    if (CacheUtils.getInstance().getUserBean().isGolden()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user_profile", data);
                        openPage("UserProfile", bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "FavedMeFragment");
                        openPage("Upgrade", bundle);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position, UserProfileItemBean data) {

                }
            });
            
            // Starts the first load: the listener's onRefresh runs sendRefreshHttp, just as a
            // manual pull does.
            mFavedMedRecyclerView.pullToRefresh();
        }
    }


    /**
     * description:加载更多的逻辑写在这里
     */
    private void loadMore() {

        // The value passed is the adapter's item count. With 20 rows loaded it sends 20, so the
        // server sees an offset, not page_num.
        RequestHelper.interestedInMe(httpHelper, mFavdMeAdapter.getItemCount(),
                new CustomRequestCallBack(getActivity()) {
                    @Override
                    public void onSuccess(String result) {

                        // Appends after the existing rows instead of replacing them. If a batch
                        // comes back empty, the item count stays the same, so the next load-more
                        // asks for the same offset again.
                        FavoriteBean mFavoriteBean = JSONObject.parseObject(result, FavoriteBean.class);
                        mListBean.addAll(mFavoriteBean.getRes());
                        mFavdMeAdapter.notifyDataSetChanged();
                        mFavedMedRecyclerView.loadMoreComplete();
                    }

                    // On an error or a failure, only the footer spinner is stopped; the rows
                    // already loaded stay as they are.
                    @Override
                    public void onError(ErrorBean errorBean) {
                        mFavedMedRecyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mFavedMedRecyclerView.loadMoreComplete();
                    }
                });
    }

    /**
     * description:刷新列表
     */
    public void refreshList() {
        // The field is still null until the view has been bound, so an early call does nothing.
        if (mFavedMedRecyclerView != null) {
            mFavedMedRecyclerView.pullToRefresh();
        }
    }

    @Override
    @OnClickEvent(ids = "btn_favorite_browse_matches")
    public void onClick(View view) {
        int i = view.getId();
        // The empty-state button posts a MATCH menu event so that another component can switch
        // sections.
        if (i == R.id.btn_favorite_browse_matches) { //点击无数据时候 点击浏览
            //EventBus事件发送
            EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.MATCH));
        }
    }


    /**
     * 页面初始化之后用来刷新的http的请求
     */
    private void sendRefreshHttp() {
        //avoid show the view before
        mFavedMedRecyclerView.setVisibility(View.VISIBLE);
        // Shows the list and hides the tips before the request goes out, so an earlier empty state
        // is not left on screen while loading. showView decides again once the reply arrives.
        mTips.setVisibility(View.GONE);
        // page_num goes back to 0, so a refresh always asks for the list from its start.
        reSetParams();
        Activity activity = getActivity();
        // The request needs an attached activity for its callback, so none is sent without one.
        if (activity != null) {
            RequestHelper.interestedInMe(httpHelper, page_num, new CustomRequestCallBack(activity) {
                @Override
                public void onSuccess(String result) {
                    reSetParams();
                    FavoriteBean mFavoriteBean = JSONObject.parseObject(result, FavoriteBean.class);
                    // Clears the list first so the reply replaces it. For example, 25 rows before
                    // and 20 returned leaves exactly 20.
                    mListBean.clear();
                    mListBean.addAll(mFavoriteBean.getRes());
                    mFavdMeAdapter.notifyDataSetChanged();
                    // The empty-or-not choice is made only after the adapter has been told about
                    // the new rows, because showView reads the adapter's item count.
                    showView();

                    mFavedMedRecyclerView.refreshComplete();
                    scrollToTop();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // On an error the previous rows are kept; showView only applies the right
                    // state again, for example showing the tips if the list is still empty.
                    showView();
                    mFavedMedRecyclerView.refreshComplete();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showView();
                    mFavedMedRecyclerView.refreshComplete();
                }


            });
        }
    }

    /**
     * description:用来安全的控制页面的显示
     */
    private void showView() {
        Activity activity = getActivity();
        if (activity != null) {
            // The analytics events are logged every time a refresh ends with no rows, not just the
            // first time.
            if (mFavdMeAdapter.getItemCount() == 0) {
                mFavedMedRecyclerView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                FlurryAgent.logEvent("UpgradeStep");
                FlurryAgent.logEvent("UpgradeFavoritedMeStep");
            } else {
                mFavedMedRecyclerView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                // A golden user gets the banner removed if it exists. Anyone else gets the list
                // hidden in favour of the banner.
                if (CacheUtils.getInstance().getUserBean().isGolden()) {
                    if (favoriteUpgradeView != null) {
                        mContainer.removeView(favoriteUpgradeView);
                    }
                } else {
                    if (null == favoriteUpgradeView) {
                        favoriteUpgradeView = new FavoriteUpgradeView(activity);
                        // The banner text is set only when the cached interested count and its new
                        // count are both non-null; otherwise the banner keeps its default text.
                        if (CacheUtils.getInstance().getUserBean().getInterested_count() != null
                                && CacheUtils.getInstance().getUserBean().getInterested_count().getNew_count() != null) {
                            favoriteUpgradeView.setText(CacheUtils.getInstance().getUserBean().getInterested_count().getNew_count());
                        }
                        mFavedMedRecyclerView.setVisibility(View.GONE);
                        mContainer.addView(favoriteUpgradeView);
                    }
                    // Runs on every call for a user who is not golden, including when the banner
                    // already exists, so the list stays hidden behind it.
                    mFavedMedRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 重新更新分页的页数
     */
    private void reSetParams() {
        // Called both before the request and again in onSuccess, so page_num is 0 whenever
        // sendRefreshHttp asks for data.
        page_num = 0;
    }

    public void scrollToTop() {
        mFavedMedRecyclerView.clearFocus();
        // The scroll is posted to run on a later turn of the message loop, after the adapter
        // change queued by notifyDataSetChanged.
        mFavedMedRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mFavedMedRecyclerView.smoothScrollToPosition(0);
            }
        });

    }


    /**
     * Updates the wink state of the matching list item.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates only the first row whose user id matches. It skips that row when it already
        // holds the same state: an event with "1" changes a row with 0 to 1, but leaves a row
        // already at 1 alone and causes no redraw.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())
                    && !event.winkState.equals("" + mListBean.get(i).getIsWinked())) {
                // winkState has to be a decimal integer string, because Integer.parseInt throws on
                // anything else.
                mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                mFavdMeAdapter.notifyDataSetChanged();
                break;
            }
        }

    }


    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // List.remove takes out the first element that is equal to the event's bean by equals, and
        // leaves the list unchanged if there is none. Events with other actions are ignored.
        if (event != null && event.action.equals("action_block_user_on_connection")) {
            mListBean.remove(event.userProfileItemBean);
            mFavdMeAdapter.notifyDataSetChanged();
        }
    }


}
