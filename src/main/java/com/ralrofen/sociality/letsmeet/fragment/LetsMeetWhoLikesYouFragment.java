/*
 * Shows the users who liked the current user as a paged list, with pull-to-refresh and load-more.
 * viewCreated sets a loading listener and posts a first pull, which starts sendRefreshHttp. A
 * refresh resets the cursor to 0 and replaces mListBean. A load-more moves the cursor forward by
 * one page, appends to mListBean and steps back on error or failure. showView picks the list or
 * one of two empty-state panels, and the panel's button text decides what onClick does. EventBus
 * registration starts in createView so that wink events can update list rows in place.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.adapter.LetsmeetLastRoundAdapter;
import com.ralrofen.sociality.letsmeet.adapter.OnLetMeetScrollListener;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetLikesBean;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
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

/**
 * 谁喜欢过我
 */
public class LetsMeetWhoLikesYouFragment extends BaseFragment {

    /**
     * The list given to the adapter when it is built; refresh and load-more change it in place and
     * then call notifyDataSetChanged, so it must not be replaced with a new list.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    private LetsmeetLastRoundAdapter mAdapter;
    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "textview_no_visitor_yet")
    private TextView mTVTips;
    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTVTipsTitle;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;

    /**
     * Paging cursor sent as the request's start; for example, a refresh sends 0, the first
     * load-more sends 25 and the second sends 50.
     */
    private int from = 0;
    /**
     * Page size sent with every request; pushLoadMore also adds it to and subtracts it from the
     * cursor.
     */
    private int offset = 25;
    /**
     * Time of the last automatic pull, read by setUserVisibleHint to skip a second pull within one
     * second.
     */
    private long pulltime;
    /**
     * Set only from error responses; any value other than "0" makes showView offer the upgrade
     * panel to non-golden users.
     */
    private String has_like = "0";

    /**
     * Handles for the in-flight refresh and load-more requests, kept so onDestroy can cancel them.
     */
    HttpHandler httpHandler1, httpHandler2;


    private CustomProgressDialog customProgressDialog;

    @Override
    public void onDetach() {
        // Undoes the registration made in createView.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels any pending page request when the fragment is destroyed.
        if (httpHandler1 != null) {
            httpHandler1.cancel();
        }
        if (httpHandler2 != null) {
            httpHandler2.cancel();
        }
        super.onDestroy();
    }

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here lets updateWinkState receive UserWinkEvent while the view exists.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_lastround, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });
        // Posted so the first pull runs after the list is attached; the pull goes through the
        // refresh listener set above.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mListView.pullToRefresh();
                // Recorded so a visibility change right after this pull does not start another
                // one.
                pulltime = System.currentTimeMillis();
            }
        });
    }

    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setRefreshProgressStyle(17);
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);
        mAdapter = new LetsmeetLastRoundAdapter(getActivity(), mListBean);
        OnLetMeetScrollListener listener = new OnLetMeetScrollListener(true, true);
        mListView.addOnScrollListener(listener);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Made cancelable; showView dismisses it if it is showing.
        customProgressDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        customProgressDialog.setCancelable(true);
    }

    @OnItemClickEvent(ids = "listview")
    public void onItemCilcl(AdapterView<?> parent, View view, int pos, long id) {
        // isFastClick screens out quick repeat taps so that one tap opens the profile page only
        // once.
        if (!Utils.isFastClick()) {
            Bundle bundle = new Bundle();
            // pos counts the list's refresh header row, which comes before the first profile.
            bundle.putSerializable("user_profile", mListBean.get(pos - 1));
            // Passes false so the profile page is told it was not opened from the Let's Meet flow.
            bundle.putBoolean("isFromLetsmeet", false);
            ActivityUtils.openPage(getContext(), "UserProfile", bundle);
        }
    }

    @Override
    @OnClickEvent(ids = "button_find_people")
    public void onClick(View v) {
        if (v.getId() == R.id.button_find_people) {
            // The button text set by showView decides the action: Try_out_spark closes this
            // activity and asks the left menu to open LET_MEET, and any other text, such as
            // learn_more, opens the Upgrade page.
            if (getResources().getString(R.string.Try_out_spark).equals(mButtonBrowse.getText().toString())) {
                getActivity().finish();
                EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.LET_MEET));
            } else {
                openPage("Upgrade");
            }
        }
    }

    private void reSetParams() {
        // Only the cursor needs resetting; offset stays fixed.
        from = 0;
    }

    /**
     * 下拉刷新的接口
     */
    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        reSetParams();
        // Sends the cursor and the page size as strings, so a refresh asks for items 0 to 24.
        httpHandler1 = RequestHelper.whoLikesYou(new HttpHelper(), from + "", offset + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Resets the cursor again and clears the list so the response replaces the old
                // rows rather than being added to them.
                reSetParams();
                mListBean.clear();
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result, LetsMeetLikesBean.class);
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    // Each item's added date is overwritten with its sent date before the item is
                    // stored.
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                mListView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On an error, the rows already shown are kept and only has_like is recorded;
                // showView then chooses the panel from it if the list is empty.
                has_like = errorBean.getHas_like();
                mListView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mListView.refreshComplete();
                // On failure, the content area becomes a network-error view whose retry shows
                // loading and sends the refresh again.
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

    /**
     * 上拉加载更多的接口
     */
    private void pushLoadMore() {
        // The cursor is moved before sending, for example from 0 to 25, so the request asks for
        // the next page.
        from = from + offset;
        httpHandler2 = RequestHelper.whoLikesYou(new HttpHelper(), from + "", offset + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result, LetsMeetLikesBean.class);
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    // New rows are appended after the existing ones; the list is not cleared here.
                    mListBean.add(list.get(i));
                }
                mAdapter.notifyDataSetChanged();
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                has_like = errorBean.getHas_like();
                mListView.loadMoreComplete();
                // Steps the cursor back, for example from 25 to 0, so the next load-more asks for
                // the same page again.
                from = from - offset;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mListView.loadMoreComplete();
                // Same rollback as for an error, so a failed page is retried on the next
                // load-more.
                from = from - offset;
            }
        });
    }

    private void showView() {
        // Closes the progress dialog before the content is shown.
        if (customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        // A non-empty list shows the rows; otherwise one of the two empty panels is shown.
        if (mListBean != null && mListBean.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            mProgressCombineView.showContent();
        } else {
            //如果没有好评的人显示的布局
            if (!CacheUtils.getInstance().getUserBean().isGolden() && !has_like.equals("0")) {
                mListView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                mTVTips.setText(R.string.no_one_like_you_be_gold);
                mTVTipsTitle.setText(R.string.no_one_like_you_title);
                mTVTipsTitle.setVisibility(View.VISIBLE);
                mButtonBrowse.setText(R.string.learn_more);
            } else {
                mListView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                mTVTips.setText(R.string.no_one_like_you_text);
                mTVTipsTitle.setVisibility(View.GONE);
                mButtonBrowse.setText(R.string.Try_out_spark);
            }
            mProgressCombineView.showCustom();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Pulls again only if the list is empty and hidden, and more than 1000 ms have passed
            // since the last pull; the mAdapter check covers calls made before viewCreated.
            if (mAdapter != null && mAdapter.getItemCount() == 0 && !mListView.isShown() && System.currentTimeMillis() - pulltime > 1 * 1000) {
                final Handler mHandler = new Handler();
                // The pull runs after 450 ms and restores the list view first, so the empty panel
                // is hidden while it loads.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setVisibility(View.VISIBLE);
                        mTips.setVisibility(View.GONE);
                        mListView.pullToRefresh();
                        pulltime = System.currentTimeMillis();
                    }
                }, 450);
            }
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                if (!event.winkState.equals(mListBean.get(i).getIsWinked() + "")) {
                    mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                    mAdapter.notifyDataSetChanged();
                    // The scan stops after the first row that changed; a matching row whose state
                    // is already equal does not stop it.
                    break;
                }
            }
        }

    }
}
