/*
 * Shows the people who visited the current user as a pull-to-refresh, load-more list built from
 * two profile lists: visitors not yet seen and visitors already seen. The adapter reads both lists
 * directly. A refresh, started from viewCreated or refreshList, asks for offset 0 and replaces
 * both lists, while load more appends the next page at the current item count. After a refresh,
 * showView chooses between the list and the empty-state tips; for users who are not golden it also
 * adds an upgrade banner that hides the list. EventBus subscribers keep the same lists in step
 * with wink changes and blocks made elsewhere.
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
import com.ralrofen.sociality.connection.adapter.VisitorAdapter;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.connection.VisitorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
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
import com.ralrofen.sociality.lib.widget.VisitorUpgradeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VisitorFragment extends BaseFragment {

    /**
     * Parent layout that receives the upgrade banner which showView adds for users who are not
     * golden.
     */
    @BindViewById(id = "container")
    private ViewGroup mContainer;

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mVisitorREcyclerView;

    /**
     * Empty-state view shown in place of the list when a refresh leaves the adapter with no rows.
     */
    @BindViewById(id = "no_item_tips")
    private View mTips;

    /**
     * Clicks on this button are handled in onClick below, which matches on its id.
     */
    @BindViewById(id = "btn_visitor_browse_matches")
    private Button mBtnBrowseMembers;

    private VisitorAdapter mVisitorAdapter;
    /**
     * Created by showView the first time it runs for a user who is not golden, then kept; later
     * refreshes reuse it, and it stays non-null after being removed from the container.
     */
    private VisitorUpgradeView visitorUpgradeView;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * One helper shared by the refresh, load-more and delete requests.
     */
    private HttpHelper httpHelper = new HttpHelper();

    /**
     * These same list objects are handed to the adapter in viewCreated, so every add, clear or
     * remove on them must be followed by notifyDataSetChanged for the rows to change on screen.
     */
    private List<UserProfileItemBean> mUnSeeListBean = new ArrayList<>();
    private List<UserProfileItemBean> mHadSeeListBean = new ArrayList<>();


    @Override
    public void onDetach() {
        // Unregistration happens in both onDetach and onDestroy; registration happens in
        // createView.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here, before the view is returned, lets wink and block events posted while
        // the page is open reach the subscriber methods at the bottom.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_visitor, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // All setup, including the first refresh, is skipped when the fragment has no activity.
        final Activity activity = getActivity();
        if (activity != null) {

            // The adapter receives the two list fields themselves, which the refresh, load-more,
            // delete and event code later mutate.
            mVisitorAdapter = new VisitorAdapter(getActivity(), mUnSeeListBean, mHadSeeListBean);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mVisitorREcyclerView.setLayoutManager(mLayoutManager);
            mVisitorREcyclerView.setRefreshProgressStyle(17);
            mVisitorREcyclerView.setLoadingMoreProgressStyle(17);
            mVisitorREcyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mVisitorREcyclerView.setAdapter(mVisitorAdapter);
            mVisitorREcyclerView.setHasFixedSize(true);

            // A pull-down reloads from offset 0 through sendRefreshHttp; reaching the bottom
            // appends through loadMore.
            mVisitorREcyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    sendRefreshHttp();
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
            // setup on item click listener
            mVisitorAdapter.setOnItemClickLitener(new VisitorAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, final UserProfileItemBean data) {
                    // Only golden accounts can open a visitor's profile; other users are sent to
                    // the Upgrade page, with this fragment's name passed as the source.
                    if (CacheUtils.getInstance().getUserBean().isGolden()) {
                        Bundle data1 = new Bundle();
                        data1.putSerializable("user_profile", data);
                        openPage("UserProfile", data1);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "VisitorFragment");
                        openPage("Upgrade", bundle);
                    }

                }

                @Override
                public void onItemLongClick(View view, int position, final UserProfileItemBean data) {
                    // Only golden users get the delete dialog; for other users a long press does
                    // nothing.
                    if (CacheUtils.getInstance().getUserBean().isGolden()) {

                        new CustomAlertDialog(VisitorFragment.this.getActivity()).builder()
                                .setMsg(R.string.Connnection_Confirm_Deletion)
                                .setPositiveButton(R.string.Delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The server request is sent and the row is removed
                                        // locally straight away, without waiting for the result;
                                        // neither callback changes the list.
                                        RequestHelper.removeVisitor(httpHelper, data.getUsr_id(),
                                                new CustomRequestCallBack(activity) {
                                                    @Override
                                                    public void onSuccess(String result) {

                                                    }

                                                    @Override
                                                    public void onError(ErrorBean errorBean) {

                                                    }
                                                });
                                        // The unseen list is checked first, and the seen list only
                                        // if the profile is not there, so at most one entry is
                                        // removed.
                                        if (mUnSeeListBean.contains(data)) {
                                            mUnSeeListBean.remove(data);
                                        } else if (mHadSeeListBean.contains(data)) {
                                            mHadSeeListBean.remove(data);
                                        }
                                        mVisitorAdapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }

                }
            });
            // Starts the first load through the refresh indicator, which drives the same onRefresh
            // path as a manual pull.
            mVisitorREcyclerView.pullToRefresh();
        }
    }

    private void loadMore() {
        // The offset is the count of rows already shown, e.g. 20 rows shown asks from 20, while a
        // refresh asks from 0; it assumes the adapter count equals the number of loaded profiles.
        RequestHelper.getVisitorList(httpHelper, mVisitorAdapter.getItemCount(),
                new CustomRequestCallBack(getActivity()) {
                    @Override
                    public void onSuccess(String result) {
                        // Each page is appended to the end of its own list, so the unseen and seen
                        // sections both grow.
                        final VisitorBean visitorBean = JSONObject.parseObject(result, VisitorBean.class);
                        mUnSeeListBean.addAll(visitorBean.getUn_see());
                        mHadSeeListBean.addAll(visitorBean.getHad_see());
                        mVisitorAdapter.notifyDataSetChanged();
                        // Every outcome, including error and failure, ends with loadMoreComplete
                        // so the footer indicator stops.
                        mVisitorREcyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        mVisitorREcyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mVisitorREcyclerView.loadMoreComplete();
                    }
                });
    }

    /**
     * Lets other code force a reload; the null check covers calls that arrive before the views are
     * bound.
     */
    public void refreshList() {
        //调用界面正在刷新
        if (mVisitorREcyclerView != null) {
            mVisitorREcyclerView.pullToRefresh();
        }
    }

    @Override
    @OnClickEvent(ids = "btn_visitor_browse_matches")
    public void onClick(final View v) {
        // Posts a MATCH menu event and leaves the navigation to whichever subscriber handles
        // LeftMenuItemClickEvent.
        if (v.getId() == R.id.btn_visitor_browse_matches) {
            EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.MATCH));
        }
    }


    private void sendRefreshHttp() {
        // Shows the list and hides the tips before the request, so a retry after an empty result
        // starts from the list; showView sets the final state when the request ends.
        mVisitorREcyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);

        final Activity activity = getActivity();
        if (activity != null) {
            RequestHelper.getVisitorList(httpHelper, 0, new CustomRequestCallBack(activity) {
                @Override
                public void onSuccess(String result) {
                    final VisitorBean visitorBean = JSONObject.parseObject(result, VisitorBean.class);
                    // Clearing before adding leaves only the fresh page: for example, 30 old rows
                    // and a 10-row reply leave 10 rows.
                    mUnSeeListBean.clear();
                    mHadSeeListBean.clear();
                    mUnSeeListBean.addAll(visitorBean.getUn_see());
                    mHadSeeListBean.addAll(visitorBean.getHad_see());
                    mVisitorAdapter.notifyDataSetChanged();
                    // showView runs after the notify, so its item count reflects the new data.
                    showView();
                    scrollToTop();
                    mVisitorREcyclerView.refreshComplete();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // On error or failure the old lists are kept, and showView decides visibility
                    // from them.
                    showView();
                    mVisitorREcyclerView.refreshComplete();

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showView();
                    mVisitorREcyclerView.refreshComplete();

                }
            });
        }
    }

    private void showView() {
        final Activity activity = getActivity();
        if (activity != null) {

            if (mVisitorAdapter.getItemCount() == 0) {
                // 没数据
                mVisitorREcyclerView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                // These two analytics events are logged on every refresh that ends with an empty
                // adapter.
                FlurryAgent.logEvent("UpgradeStep");
                FlurryAgent.logEvent("UpgradeMyVisitorStep");
            } else {
                mVisitorREcyclerView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                // 是高级会员时
                if (CacheUtils.getInstance().getUserBean().isGolden()) {
                    // A golden user loses any banner added earlier and keeps the visible list.
                    if (visitorUpgradeView != null) {
                        mContainer.removeView(visitorUpgradeView);
                    }
                } else {
                    // 不是高级会员
                    if (visitorUpgradeView == null) {
                        visitorUpgradeView = new VisitorUpgradeView(getContext());
                        // The banner text is set only when both the viewed count and its new count
                        // are present; otherwise setText is skipped.
                        if (CacheUtils.getInstance().getUserBean().getViewed_count() != null
                                && CacheUtils.getInstance().getUserBean().getViewed_count().getNew_count() != null) {
                            visitorUpgradeView.setText(
                                    CacheUtils.getInstance().getUserBean().getViewed_count().getNew_count());
                        }
                        mContainer.addView(visitorUpgradeView);
                    }
                    // For users who are not golden the list is hidden even when it has data,
                    // leaving the banner in its place; this runs on every refresh, not only when
                    // the banner is first created.
                    mVisitorREcyclerView.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //滚动到顶部
    public void scrollToTop() {
        // The scroll is posted so it runs after the layout that follows the data change, rather
        // than during the current call.
        mVisitorREcyclerView.clearFocus();
        mVisitorREcyclerView.post(new Runnable() {
            @Override
            public void run() {
                mVisitorREcyclerView.smoothScrollToPosition(0);
            }
        });

    }


    //wink刷新列表中的wink按钮
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Searches by user id, first in the unseen list and then in the seen list, and updates
        // only the first match whose wink flag differs, then returns. The flag is compared as
        // text: for example, winkState "1" against isWinked 0 differs from "0", so isWinked
        // becomes 1. A non-numeric winkState makes parseInt throw.
        for (int i = 0; i < mUnSeeListBean.size(); i++) {
            if (mUnSeeListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())
                    && !event.winkState.equals("" + mUnSeeListBean.get(i).getIsWinked())) {
                mUnSeeListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                mVisitorAdapter.notifyDataSetChanged();

                return;
            }
        }
        // Reached only when the unseen list held no matching entry with a different flag.
        for (int i = 0; i < mHadSeeListBean.size(); i++) {
            if (mHadSeeListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())
                    && !event.winkState.equals("" + mHadSeeListBean.get(i).getIsWinked())) {
                mHadSeeListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                mVisitorAdapter.notifyDataSetChanged();
                return;
            }
        }


    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Only blocks tagged with the connection action are applied; List.remove matches the
        // event's profile using the bean's equals.
        if (event != null && event.action.equals("action_block_user_on_connection")) {
            mHadSeeListBean.remove(event.userProfileItemBean);
            mUnSeeListBean.remove(event.userProfileItemBean);
            mVisitorAdapter.notifyDataSetChanged();
        }
    }
}
