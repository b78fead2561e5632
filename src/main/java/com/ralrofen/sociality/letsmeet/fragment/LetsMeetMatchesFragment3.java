/*
 * Shows the user's matches from RequestHelper.meetMyMatched, paged by page number. Pull-to-refresh
 * reloads page 0, and reaching the end of the list requests the next page. Each response carries
 * un_see and had_see lists; un_see entries are flagged unseen, and the two lists are appended in
 * that order, so within each page unseen matches come first. mListBean is shared with the adapter
 * and changed in place, and showView picks list or empty tips from the adapter's count after every
 * refresh. Wink events from the EventBus update a matching profile, and the empty-state button
 * closes this screen and posts the LET_MEET menu event.
 */
package com.ralrofen.sociality.letsmeet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.adapter.LetsmeetMatchesAdapter2;
import com.ralrofen.sociality.letsmeet.adapter.OnLetMeetScrollListener;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.connection.VisitorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.annotation.OnItemClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LetsMeetMatchesFragment3 extends BaseFragment {
    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;
    private LetsmeetMatchesAdapter2 mMatchesAdapter;
    @BindViewById(id = "no_item_tips")
    private View mTips;
    @BindViewById(id = "button_discover")
    private Button mButtonBrowse;
    /**
     * Same list instance the adapter was built with; it is cleared and refilled, never replaced.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    private CustomProgressDialog customProgressDialog;
    /**
     * Page asked for by the last request; refresh uses 0 and each load-more pre-increments, so
     * successive load-mores after a refresh ask for pages 1, 2, 3.
     */
    private int page_num = 0;
    public LeftMenuItemEnum currentItem = LeftMenuItemEnum.MATCH;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Here httpHandler1 tracks load-more and httpHandler2 refresh; onDestroy cancels whichever
     * exist.
     */
    HttpHandler httpHandler1, httpHandler2;
    private RecyclerView.LayoutManager mLayoutManager;
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (httpHandler1 != null) {
            httpHandler1.cancel();
        }
        if (httpHandler2 != null) {
            httpHandler2.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every view creation; both onDetach and onDestroy unregister.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(17);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // The adapter receives this fragment along with the shared list.
        mMatchesAdapter = new LetsmeetMatchesAdapter2(getActivity(), mListBean,this);
        OnLetMeetScrollListener listener = new OnLetMeetScrollListener(true,true);
        mRecyclerView.addOnScrollListener(listener);
        mRecyclerView.setAdapter(mMatchesAdapter);

        // Pull gestures go to sendRefreshHttp and reaching the end of the list goes to
        // pushLoadMore.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });
        // Deferred until layout so the first pull-to-refresh runs on a laid-out list; pulltime
        // keeps setUserVisibleHint from pulling again within 1000 ms.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mRecyclerView.pullToRefresh();
                pulltime = System.currentTimeMillis();
            }
        });
        // Cancelable progress dialog; showView dismisses it whenever it is showing.
        customProgressDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        customProgressDialog.setCancelable(true);
    }

    private void pushLoadMore() {
        // ++page_num advances the page before the request, e.g. from 0 to 1 right after a refresh.
        httpHandler1 = RequestHelper.meetMyMatched(new HttpHelper(), ++page_num + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                VisitorBean mVisitorBean = JSONObject.parseObject(result, VisitorBean.class);
                // Entries in un_see are flagged had_see false before being stored; the had_see
                // list is appended unchanged after them.
                for (int i = 0; i < mVisitorBean.getUn_see().size(); i++) {
                    mVisitorBean.getUn_see().get(i).setHad_see(false);
                }
                mListBean.addAll(mVisitorBean.getUn_see());
                mListBean.addAll(mVisitorBean.getHad_see());
                mMatchesAdapter.notifyDataSetChanged();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Ends the load-more spinner and leaves the list as it was.
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @OnItemClickEvent(ids = "match_recyclerView")
    private void mListViewClick(AdapterView<?> arg0, View view, int pos, long arg3) {
        if (Utils.isFastClick()) return;
        Bundle bundle = new Bundle();
        // pos counts the list's refresh header row, which comes before the first profile.
        bundle.putSerializable("user_profile", mListBean.get(pos - 1));
        bundle.putBoolean("isFromLetsmeet", false);
        ActivityUtils.openPage(getContext(), "UserProfile", bundle);
        // The slide animation is applied after the profile page has been opened.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    @OnClickEvent(ids = "button_discover")
    public void mButtonBrowseClick(View v) {
        // Finishing this screen and then posting LET_MEET leaves the next step to whichever
        // subscriber handles left-menu clicks.
        getActivity().finish();
        EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.LET_MEET));
    }

    private void sendRefreshHttp() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        reSetParams();
        // After reSetParams this always asks for page 0, including on retries from the
        // network-error view.
        httpHandler2 = RequestHelper.meetMyMatched(new HttpHelper(), page_num + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // page_num is reset again on success because a load-more started while this
                // request was pending may have advanced it; the adapter's show time is
                // reinitialised before the list is refilled.
                reSetParams();
                mListBean.clear();
                mMatchesAdapter.initShowTime();
                VisitorBean mVisitorBean = JSONObject.parseObject(result, VisitorBean.class);
                for (int i = 0; i < mVisitorBean.getUn_see().size(); i++) {
                    mVisitorBean.getUn_see().get(i).setHad_see(false);
                }
                mListBean.addAll(mVisitorBean.getUn_see());
                mListBean.addAll(mVisitorBean.getHad_see());
                mRecyclerView.refreshComplete();
                mMatchesAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On a server error existing rows stay, and showView decides visibility from them.
                mRecyclerView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mRecyclerView.refreshComplete();
                // A transport failure shows the network-error state with a retry that shows
                // loading and re-enters this method; showView is not called on this path.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }
        });
    }

    private void showView() {
        if (customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        // Uses the adapter's item count rather than mListBean's size to choose between the list
        // and the tips.
        if (mMatchesAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            mProgressCombineView.showCustom();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            mProgressCombineView.showContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void reSetParams() {
        page_num = 0;
    }

    /**
     * Time of the last automatic pull-to-refresh in milliseconds; starting at 0 means the first
     * visibility check passes the 1000 ms test.
     */
    private long pulltime;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Auto-refreshes only when the tab becomes visible with an empty adapter and the list not
        // shown, and no automatic pull has happened in the last 1000 ms; the null check covers
        // calls before initView. The pull fires 450 ms later.
        if (isVisibleToUser && mMatchesAdapter != null && mMatchesAdapter.getItemCount() == 0 && !mRecyclerView.isShown() && System.currentTimeMillis() - pulltime > 1000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTips.setVisibility(View.GONE);
                    mRecyclerView.pullToRefresh();
                    pulltime = System.currentTimeMillis();
                }
            }, 450);
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                if (!event.winkState.equals(mListBean.get(i).getIsWinked() + "")) {
                    mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                    mMatchesAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
