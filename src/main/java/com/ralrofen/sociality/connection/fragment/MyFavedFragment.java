/*
 * Shows the users the current user has favorited, in an XRecyclerView whose MyFavoriteAdapter
 * reads the shared mListBean. A pull, or refreshList, calls RequestHelper.myfavors from 0 and
 * replaces the list, and reaching the end appends the next batch from the current item count.
 * showView switches between the list and the empty tips; there is no golden check or upgrade
 * banner. A long press asks for confirmation, then sends removefavor and drops the row locally.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.connection.R;
import com.ralrofen.sociality.connection.adapter.MyFavoriteAdapter;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.connection.FavoriteBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.UserProfileBlockEvent;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFavedFragment extends BaseFragment {

    @BindViewById(id = "favorite_recycler_view")
    private XRecyclerView mMyFavoriteREcyclerView;

    @BindViewById(id = "btn_favorite_browse_matches")
    private Button mBtnBrowseMatches;

    @BindViewById(id = "no_item_tips")
    private View mTips;

    /**
     * The text in the empty-state tips; viewCreated replaces the layout's default with the text
     * for an empty favorites list.
     */
    @BindViewById(id = "textview_no_fav")
    private TextView mTipsTextView;

    private List<UserProfileItemBean> mListBean = new ArrayList<UserProfileItemBean>();
    /**
     * description:用来替代的我喜欢看到adapter
     */
    private MyFavoriteAdapter myFavoriteAdapter;

    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * description:网络工具类
     */
    private HttpHelper httpHelper = new HttpHelper();


    /**
     * description:当前请求到的页数
     */
    private int page_num = 0;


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
     * Registration happens before the adapter exists, so any subscriber that runs on the list
     * assumes viewCreated has already finished.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //注册EventBus订阅者
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Kept final so the delete callback inside the long-press dialog can pass it to
        // CustomRequestCallBack.
        final Activity activity = getActivity();
        if (activity != null) {
            // The shared fragment_favorite layout is also used by FavedMeFragment, so the empty
            // text is set here to match this list.
            mTipsTextView.setText(R.string.connection_nobody_favorited);
            myFavoriteAdapter = new MyFavoriteAdapter(getActivity(), mListBean);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mMyFavoriteREcyclerView.setLayoutManager(mLayoutManager);

            mMyFavoriteREcyclerView.setRefreshProgressStyle(17);
            mMyFavoriteREcyclerView.setLoadingMoreProgressStyle(17);
            mMyFavoriteREcyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mMyFavoriteREcyclerView.setAdapter(myFavoriteAdapter);
            mMyFavoriteREcyclerView.setHasFixedSize(true);
            mMyFavoriteREcyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    sendRefreshHttp();
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });

            myFavoriteAdapter.setOnItemClickLitener(new MyFavoriteAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, UserProfileItemBean data) {
                    // The profile opens only when an activity is attached; the tapped bean is
                    // passed under the "user_profile" key.
                    Activity activity = getActivity();
                    if (activity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user_profile", data);
                        openPage("UserProfile", bundle);
                    }
                }

                @Override
                public void onItemLongClick(final View view, int position, final UserProfileItemBean data) {
                    // Long press opens a confirmation dialog; Cancel just closes it and changes
                    // nothing.
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the removal for this user id. Both callbacks are
                                    // empty, so no reply, success or error, changes the screen.
                                    RequestHelper.removefavor(httpHelper, data.getUsr_id(), new CustomRequestCallBack(activity) {
                                        @Override
                                        public void onSuccess(String result) {

                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {

                                        }
                                    });
                                    // The local row is removed right after the request is sent,
                                    // without waiting for the reply. showView then switches to the
                                    // tips if that was the last row.
                                    if (mListBean.contains(data)) {
                                        mListBean.remove(data);
                                    }
                                    myFavoriteAdapter.notifyDataSetChanged();
                                    showView();
                                }
                            }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });

            // Starts the first load: the listener's onRefresh runs sendRefreshHttp, just as a
            // manual pull does.
            mMyFavoriteREcyclerView.pullToRefresh();
        }
    }

    /**
     * description:我喜欢的人加载更多的逻辑写在这里
     */
    private void loadMore() {

        // The value passed is the item count. With 10 rows it sends 10, the same scheme as
        // FavedMeFragment.
        RequestHelper.myfavors(httpHelper, myFavoriteAdapter.getItemCount(),
                new CustomRequestCallBack(getActivity()) {
                    @Override
                    public void onSuccess(String result) {

                        // Appends after the existing rows. If a batch comes back empty, the count
                        // stays the same, so the next load-more sends the same offset again.
                        FavoriteBean mFavoriteBean = JSONObject.parseObject(result, FavoriteBean.class);
                        mListBean.addAll(mFavoriteBean.getRes());
                        myFavoriteAdapter.notifyDataSetChanged();
                        mMyFavoriteREcyclerView.loadMoreComplete();

                    }

                    // On an error or a failure, only the footer spinner is stopped; the rows
                    // already loaded stay as they are.
                    @Override
                    public void onError(ErrorBean errorBean) {
                        mMyFavoriteREcyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mMyFavoriteREcyclerView.loadMoreComplete();
                    }
                });
    }

    /**
     * description:给我喜欢的人界面 用来刷新的
     */
    private void sendRefreshHttp() {
        reSetParams();
        // Unlike FavedMeFragment, this sends the request without checking for an attached activity
        // and without resetting visibility first.
        RequestHelper.myfavors(httpHelper, page_num, new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Called both before the request and again in onSuccess, so page_num is 0 whenever
                // data is requested.
                reSetParams();

                FavoriteBean mFavoriteBean = JSONObject.parseObject(result, FavoriteBean.class);
                // Clears the list first so the reply replaces it. For example, 30 rows before and
                // 12 returned leaves 12.
                mListBean.clear();
                mListBean.addAll(mFavoriteBean.getRes());
                myFavoriteAdapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged because showView reads the adapter's item count.
                showView();

                mMyFavoriteREcyclerView.refreshComplete();
                scrollToTop();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On an error the old rows stay, and showView applies the matching state again.
                showView();
                mMyFavoriteREcyclerView.refreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showView();
                mMyFavoriteREcyclerView.refreshComplete();
            }
        });
    }

    /**
     * description:用来显示有数据还是没有数据的ui的
     */
    private void showView() {
        // Chooses purely by the adapter's count: 0 shows the tips and hides the list, and any
        // other count does the reverse.
        if (myFavoriteAdapter.getItemCount() == 0) {
            mMyFavoriteREcyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        } else {
            mMyFavoriteREcyclerView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * description:刷新我喜欢的人的列表
     */
    public void refreshList() {
        // The field is still null until the view has been bound, so an early call does nothing.
        if (mMyFavoriteREcyclerView != null) {
            mMyFavoriteREcyclerView.pullToRefresh();
        }
    }


    /**
     * Sets page_num back to 0, so a refresh always starts from the beginning.
     */
    private void reSetParams() {
        page_num = 0;
    }

    public void scrollToTop() {
        mMyFavoriteREcyclerView.clearFocus();
        // The scroll is posted to run on a later turn of the message loop, after the adapter
        // change queued by notifyDataSetChanged.
        mMyFavoriteREcyclerView.post(new Runnable() {
            @Override
            public void run() {
                mMyFavoriteREcyclerView.smoothScrollToPosition(0);
            }
        });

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
     * Updates the wink state of the matching list item.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates only the first row whose user id matches, and only when its state differs. An
        // event with "0" changes a row at 1 to 0, but leaves a row already at 0 alone and causes
        // no redraw.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())
                    && !event.winkState.equals("" + mListBean.get(i).getIsWinked())) {
                // winkState has to be a decimal integer string, because Integer.parseInt throws on
                // anything else.
                mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                myFavoriteAdapter.notifyDataSetChanged();
                break;
            }
        }

    }


    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event != null && event.action.equals("action_block_user_on_connection")) {
            // Removes the first element equal to the event's bean by equals; if there is none, the
            // list stays the same but the adapter is still notified.
            mListBean.remove(event.userProfileItemBean);
            myFavoriteAdapter.notifyDataSetChanged();
        }
    }

}
