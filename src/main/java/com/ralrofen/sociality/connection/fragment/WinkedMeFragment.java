/*
 * Shows the users who winked at the current user as a pull-to-refresh, load-more list backed by
 * one profile list that the adapter reads directly. A refresh, started from viewCreated, fetches
 * offset 0 and replaces the list, then showView switches between the list and the empty-state
 * tips. Load more appends the next page, starting at the current item count. Tapping a row opens
 * the profile for any account, while long-press deletion is offered only to golden users. EventBus
 * subscribers update wink flags and drop blocked users in the same list.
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.connection.R;
import com.ralrofen.sociality.connection.adapter.WinkedMeAdapter;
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
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WinkedMeFragment extends BaseFragment {



    @BindViewById(id = "container")
    private ViewGroup mContainer;

    @BindViewById(id = "winked_recycler_view")
    private XRecyclerView mWinkedREcyclerView;

    @BindViewById(id = "no_item_tips")
    private View mTips;

    @BindViewById(id = "btn_winked_browse_matches")
    private Button mBtnBrowseMembers;

    private WinkedMeAdapter mWinkedAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * One helper shared by the refresh, load-more and delete requests.
     */
    private HttpHelper httpHelper = new HttpHelper();

    /**
     * This list object is passed to the adapter in viewCreated, so each change to it needs
     * notifyDataSetChanged before the rows update.
     */
    private List<UserProfileItemBean> mWinkedMeList = new ArrayList<>();


    @Override
    public void onDetach() {
        // Unregistration happens in both onDetach and onDestroy, matching the registration in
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
        // Registering before the view is returned lets wink and block events reach the subscribers
        // below while the page is open.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_winkedme, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // All setup, including the first refresh, is skipped when no activity is attached.
        final Activity activity = getActivity();
        if (activity != null) {
            mWinkedAdapter = new WinkedMeAdapter(getActivity(), mWinkedMeList);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mWinkedREcyclerView.setLayoutManager(mLayoutManager);
            mWinkedREcyclerView.setRefreshProgressStyle(17);
            mWinkedREcyclerView.setLoadingMoreProgressStyle(17);
            mWinkedREcyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mWinkedREcyclerView.setAdapter(mWinkedAdapter);
            mWinkedREcyclerView.setHasFixedSize(true);

            // A pull-down reloads from offset 0; reaching the bottom appends the next page.
            mWinkedREcyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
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
            mWinkedAdapter.setOnItemClickLitener(new WinkedMeAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, UserProfileItemBean data) {
                    // Any account can open a profile from this list; the activity check skips
                    // opening when the fragment is detached.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        Bundle data1 = new Bundle();
                        data1.putSerializable("user_profile", data);
                        openPage("UserProfile", data1);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position, final UserProfileItemBean data) {
                    // Only golden users get the delete dialog; for other users a long press does
                    // nothing.
                    if (CacheUtils.getInstance().getUserBean().isGolden()) {

                        new CustomAlertDialog(WinkedMeFragment.this.getActivity()).builder()
                                .setMsg(R.string.Connnection_Confirm_Deletion)
                                .setPositiveButton(R.string.Delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The delete request is sent and the row is removed
                                        // locally at once, without waiting for the result; neither
                                        // callback touches the list.
                                        RequestHelper.removeWinkedMe(httpHelper, data.getUsr_id(), new CustomRequestCallBack(activity) {
                                            @Override public void onSuccess(String result) {

                                            }

                                            @Override public void onError(ErrorBean errorBean) {

                                            }
                                        });
                                        // The contains check means a profile already gone from the
                                        // list only triggers the notify.
                                        if (mWinkedMeList.contains(data)) {
                                            mWinkedMeList.remove(data);
                                        }
                                        mWinkedAdapter.notifyDataSetChanged();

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
            mWinkedREcyclerView.pullToRefresh();
        }
    }


    private void loadMore() {
        // Paging starts at the current row count, e.g. 10 rows asks from 10, while refresh asks
        // from 0.
        RequestHelper.winkedme(httpHelper, mWinkedAdapter.getItemCount(),
                new CustomRequestCallBack(getActivity()) {
                    @Override
                    public void onSuccess(String result) {
                        // The res entries of each page are appended after the rows already shown.
                        final FavoriteBean winkedBean = JSONObject.parseObject(result, FavoriteBean.class);
                        mWinkedMeList.addAll(winkedBean.getRes());
                        mWinkedAdapter.notifyDataSetChanged();
                        // Every outcome ends with loadMoreComplete so the footer indicator stops.
                        mWinkedREcyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        mWinkedREcyclerView.loadMoreComplete();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mWinkedREcyclerView.loadMoreComplete();

                    }
                });
    }

    @Override
    @OnClickEvent(ids = "btn_winked_browse_matches")
    public void onClick(View v) {
        if (v.getId() == R.id.btn_winked_browse_matches) {
            // Posts a MATCH menu event and leaves the navigation to whichever subscriber handles
            // LeftMenuItemClickEvent.
            EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.MATCH));
        }

    }


    private void sendRefreshHttp() {
        // Resets to the list view before the request; showView sets the final state when the
        // request ends.
        mWinkedREcyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        final Activity activity = getActivity();
        if (activity != null) {
            RequestHelper.winkedme(httpHelper, 0, new CustomRequestCallBack(activity) {
                @Override
                public void onSuccess(String result) {

                    final FavoriteBean winkedBean = JSONObject.parseObject(result, FavoriteBean.class);
                    // Clearing first leaves only the fresh page: for example, 25 old rows and an
                    // 8-row reply leave 8 rows.
                    mWinkedMeList.clear();
                    mWinkedMeList.addAll(winkedBean.getRes());
                    mWinkedAdapter.notifyDataSetChanged();
                    // showView runs after the notify, so its item count includes the new rows.
                    showView();
                    scrollToTop();
                    mWinkedREcyclerView.refreshComplete();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // On error or failure the previous rows are kept, and visibility is decided
                    // from them.
                    showView();
                    mWinkedREcyclerView.refreshComplete();

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showView();
                    mWinkedREcyclerView.refreshComplete();

                }
            });
        }
    }

    private void showView() {
        final Activity activity = getActivity();
        if (activity != null) {

            // There is no membership check here: the list shows whenever it has rows, and the tips
            // show only when it is empty.
            if (mWinkedAdapter.getItemCount() == 0) {
                // 没数据
                mWinkedREcyclerView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);

            } else {
                mWinkedREcyclerView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //滚动到顶部
    public void scrollToTop() {
        // The scroll is posted so it runs after the layout that follows the data change.
        mWinkedREcyclerView.clearFocus();
        mWinkedREcyclerView.post(new Runnable() {
            @Override
            public void run() {
                mWinkedREcyclerView.smoothScrollToPosition(0);
            }
        });

    }

    //wink刷新列表中的wink按钮
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates only the first entry with the event's user id whose wink flag differs as text,
        // then returns. For example, winkState "0" against isWinked 1 sets isWinked to 0, while an
        // equal flag is skipped. A non-numeric winkState makes parseInt throw.
        for (int i = 0; i < mWinkedMeList.size(); i++) {
            if (mWinkedMeList.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())
                    && !event.winkState.equals("" + mWinkedMeList.get(i).getIsWinked())) {
                mWinkedMeList.get(i).setIsWinked(Integer.parseInt(event.winkState));
                mWinkedAdapter.notifyDataSetChanged();
                return;
            }
        }
    }


    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event){
        // Only blocks tagged with the connection action are applied; List.remove matches the
        // event's profile using the bean's equals.
        if(event!=null && event.action.equals("action_block_user_on_connection") ){
            mWinkedMeList.remove(event.userProfileItemBean);
            mWinkedAdapter.notifyDataSetChanged();
        }
    }
}
