/*
 * Shows a paged list of user profiles fetched from RequestHelper.meetYouLike. Pull-to-refresh
 * reloads the first window, and reaching the end of the list appends the next one. The window is
 * tracked by from (start index) and offset (page size, 25): refresh resets from to 0 and replaces
 * the list, while load-more advances from before requesting and moves it back when the request
 * fails. Both paths write into mListBean, which the adapter shares, so each change is followed by
 * notifyDataSetChanged. Wink events from the EventBus patch a matching profile in place, and
 * showView switches between the list and the empty tips after each refresh.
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

public class LetsMeetLastRoundFragment extends BaseFragment {
    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    private LetsmeetLastRoundAdapter mAdapter;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;
    /**
     * Backing list handed to the adapter in initView; it is changed in place and never replaced,
     * so the adapter keeps reading the same instance.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    /**
     * from is the start index of the next request and offset the page size; e.g. after a refresh
     * and two successful load-mores from is 50, and the next load-more asks for 25 items starting
     * at 75.
     */
    private int from = 0,  offset = 25;
    private CustomProgressDialog customProgressDialog;
    private RecyclerView.LayoutManager mLayoutManager;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * httpHandler1 holds the latest refresh request and httpHandler2 the latest load-more, kept so
     * onDestroy can cancel whichever exist.
     */
    HttpHandler httpHandler1, httpHandler2;

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending requests are cancelled here so neither keeps running after the fragment is
        // destroyed.
        if(httpHandler1 != null){
            httpHandler1.cancel();
        }
        if(httpHandler2 != null){
            httpHandler2.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation; both onDetach and onDestroy unregister.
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
        // Posting defers the first pull-to-refresh until the list has been laid out; pulltime
        // records it so setUserVisibleHint does not start another automatic pull within a second.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mListView.pullToRefresh();
                pulltime=System.currentTimeMillis();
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
        // The adapter reads mListBean directly, so rows appear only once the list is filled and
        // notifyDataSetChanged is called.
        mAdapter = new LetsmeetLastRoundAdapter(getActivity(), mListBean);
        OnLetMeetScrollListener listener = new OnLetMeetScrollListener(true,true);
        mListView.addOnScrollListener(listener);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Created cancelable here; showView dismisses it whenever it is showing.
        customProgressDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        customProgressDialog.setCancelable(true);
    }
    @OnItemClickEvent(ids = "listview")
    public void onItemCilcl(AdapterView<?> arg0, View view, int pos, long arg3){
        if (!Utils.isFastClick()) {
            Bundle bundle = new Bundle();
            // pos counts the list's refresh header row, which comes before the first profile.
            bundle.putSerializable("user_profile", mListBean.get(pos - 1));
            bundle.putBoolean("isFromLetsmeet",false);
            ActivityUtils.openPage(getContext(), "UserProfile", bundle);
        }
    }
    @OnClickEvent(ids = "button_find_people")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_find_people:
                // Finishing this screen and then posting LET_MEET leaves the next step to
                // whichever subscriber handles left-menu clicks.
                getActivity().finish();
                EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.LET_MEET));
                break;
        }
    }
    private void reSetParams() {
        from = 0;
    }
    /**
     * Reloads the window starting at index 0; the retry on the network-error view calls this again
     * with the same arguments.
     */
    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        reSetParams();
        httpHandler1 = RequestHelper.meetYouLike(new HttpHelper(),from+"",offset+"",new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // from is reset again on success because a load-more that ran while this request
                // was pending may have advanced it.
                reSetParams();
                mListBean.clear();
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result,LetsMeetLikesBean.class);
                // Each profile's added_date is overwritten with its sent_date_utc before it is
                // stored, so the adapter sees the send time in that field.
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                mListView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On a server error the old rows stay, and showView still chooses list or tips
                // from whatever mListBean holds.
                mListView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mListView.refreshComplete();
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
    private void pushLoadMore() {
        // from is advanced before the request, e.g. from 0 to 25 after a refresh, so the request
        // asks for the window starting at 25.
        from += offset;
        httpHandler2 = RequestHelper.meetYouLike(new HttpHelper(),from+"",offset+"",new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result,LetsMeetLikesBean.class);
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                mAdapter.notifyDataSetChanged();
                mListView.loadMoreComplete();
            }
        @Override
        public void onError(ErrorBean errorBean) {
                    mListView.loadMoreComplete();
                    // Undoing the advance makes the next load-more ask for the same window again.
                    from -= offset;
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            mListView.loadMoreComplete();
            from -= offset;
        }
        });
    }
    private void showView() {
        if (customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        // The choice depends on mListBean rather than the adapter; an empty result hides the list
        // and shows the tips with the custom state.
        if(mListBean != null && mListBean.size() > 0 ){
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            mProgressCombineView.showContent();
        }else {
            mListView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            mProgressCombineView.showCustom();
        }
    }
    /**
     * Time of the last automatic pull-to-refresh in milliseconds; it is 0 until the first one, so
     * the first visibility check passes the 1000 ms test.
     */
    private long pulltime;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Auto-refreshes only when the tab becomes visible with nothing loaded and the list not
        // shown (as after an empty result), and at most once per 1000 ms; the null check covers
        // calls before initView. The pull itself starts 450 ms later.
        if (isVisibleToUser&& mAdapter !=null&&mAdapter.getItemCount()==0&&!mListView.isShown()&&System.currentTimeMillis()- pulltime >1000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setVisibility(View.VISIBLE);
                    mTips.setVisibility(View.GONE);
                    mListView.pullToRefresh();
                    pulltime=System.currentTimeMillis();
                }
            }, 450);
        }
    }
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for(int i=0;i<mListBean.size();i++){
            if(mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())){
                if(!event.winkState.equals(mListBean.get(i).getIsWinked()+"")){
                    mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
