/*
 * Shows the user's blocked accounts in a paged pull-to-refresh list, where an item can be opened
 * or unblocked. A refresh resets page_num to 0, replaces mListBean with the response, and
 * increments page_num. Load-more requests page page_num and appends the results, so each
 * successful response advances the page by one. mListBean is the same list BlockAdapter displays,
 * so every change is followed by notifyDataSetChanged. hideOrShowListView switches between the
 * progress view and the empty-list tips, using isRefresh to tell a refresh in progress from a
 * truly empty list.
 */
package com.ralrofen.sociality.setting.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.connection.FavoriteBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.callback.BlockedStateCallBack;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.UserBlockEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.setting.R;
import com.ralrofen.sociality.setting.adapter.BlockAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_setting_block_list")
public class SettingBlockList extends ToolbarActivity implements BlockedStateCallBack, XRecyclerView.LoadingListener {
    /**
     * Empty-list message. hideOrShowListView shows it when the adapter has no items and no refresh
     * has just started.
     */
    @BindViewById(id = "no_profile_view")
    private View mTips;

    @BindViewById(id = "recycler_view")
    private XRecyclerView recyclerView;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Error layout shown by showLoadFailedView after a transport failure during refresh. Tapping
     * it retries.
     */
    @BindViewById(id = "relativelayout_error")
    private RelativeLayout mRelativeLayoutError;

    LinearLayoutManager mLayoutManager;
    private BlockAdapter mAdapter;
    volatile boolean isLoading = false;
    HttpHelper httpHelper = new HttpHelper();
    /**
     * The list is handed to BlockAdapter and changed in place, never replaced, so the adapter
     * always sees the current contents.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    /**
     * Index of the next page to request. It is 0 before the first refresh, 1 after a successful
     * refresh, 2 after one successful load-more, and so on.
     */
    private int page_num = 0;
    /**
     * True only between onRefresh and the next hideOrShowListView call, which clears it.
     */
    private boolean isRefresh = false;

    @Override
    protected void initUI() {
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        recyclerView.setLoadingListener(this);

        mRelativeLayoutError.setVisibility(View.GONE);
        // Retry: hides the error layout, shows the list and the progress view, then triggers the
        // list's pull-to-refresh.
        mRelativeLayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.VISIBLE);
                mRelativeLayoutError.setVisibility(View.GONE);
                mProgressCombineView.setVisibility(View.VISIBLE);
                recyclerView.pullToRefresh();
            }
        });

        mAdapter = new BlockAdapter(this, mListBean);
        mAdapter.setOnRecyclerViewListener(new BlockAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(final int position) {
                // Opens the tapped user's profile for a result, with request code 200. The bean is
                // passed through the Bundle as a Serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile", (Serializable) mListBean.get(position));
                ActivityUtils.openPageForResult(SettingBlockList.this,
                        "UserProfile", bundle, 200);
            }

            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(SettingBlockList.this);
                confirmDialog.builder()
                        .setMsg(R.string.Delete_blocked_user)
                        .setNegativeButton("Cancel", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        })
                        .setPositiveButton("Delete", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Remove locally first, then tell the server to unblock
                                final UserProfileItemBean userProfileItemBean = mListBean.remove(position);
                                mAdapter.notifyDataSetChanged();
                                confirmDialog.dismiss();
                                hideOrShowListView();
                                RequestHelper.block(httpHelper,
                                        "un_block",
                                        userProfileItemBean.getUsr_id(),
                                        new CustomRequestCallBack(SettingBlockList.this) {
                                            @Override
                                            public void onSuccess(String result) {
                                                hideOrShowListView();
                                            }

                                            @Override
                                            public void onError(ErrorBean errorBean) {
                                                hideOrShowListView();
                                            }
                                        });
                            }
                        }).show();
                return true;
            }
        });

        mLayoutManager = new LinearLayoutManager(SettingBlockList.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setRefreshProgressStyle(17);
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // Loads the first page as soon as the list is set up.
        onRefresh();
    }

    /**
     * Hides the progress view and shows the tappable error layout.
     */
    private void showLoadFailedView() {
        mProgressCombineView.setVisibility(View.GONE);
        mRelativeLayoutError.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Finishes with a right slide. super.onKeyDown still runs afterwards for every key.
            case KeyEvent.KEYCODE_BACK: {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            }
            default: {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always reloads from page 0. The callback then decides whether the list is replaced or left
     * as it is.
     */
    private void sendRefreshHttp() {
        reSetParams();
        RequestHelper.blockList(httpHelper, page_num,
                new CustomRequestCallBack(SettingBlockList.this) {
                    @Override
                    public void onSuccess(String result) {
                        // On success the whole list is replaced by the first page and page_num
                        // goes from 0 to 1, so the next load-more asks for page 1.
                        FavoriteBean mFavoriteBean = JSONObject.parseObject(result, FavoriteBean.class);

                        mListBean.clear();
                        mListBean.addAll(mFavoriteBean.getRes());
                        mAdapter.notifyDataSetChanged();
                        hideOrShowListView();
                        scrollToTop();
                        page_num++;
                        // refreshComplete is called on success, error, and failure, so the refresh
                        // indicator ends on each result path.
                        recyclerView.refreshComplete();
                    }

                    // A server-reported error shows its message and ends the refresh. The list and
                    // page_num are left as they were.
                    @Override
                    public void onError(ErrorBean errorBean) {
                        /**
                         * 得到检错结果信息
                         */
                        ToastUtils.textToast(SettingBlockList.this, errorBean.getErrmsg());
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        // After the superclass's own failure handling, the error layout replaces
                        // the progress view. The list content stays.
                        super.onFailure(error, msg);
                        showLoadFailedView();
                        recyclerView.refreshComplete();
                    }
                });
    }

    /**
     * Resets paging so the next request fetches the first page.
     */
    private void reSetParams() {
        page_num = 0;
    }


    /**
     * With items, the progress view is shown and the tips are hidden. With no items, the progress
     * view shows if a refresh has just started; otherwise the tips show. Example: onRefresh sets
     * isRefresh to true, and its call shows progress and clears the flag. If the refresh then
     * returns zero items, the next call shows the tips.
     */
    private void hideOrShowListView() {
        if (mAdapter.getItemCount() == 0) {

            if (isRefresh) {
                mProgressCombineView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
            } else {
                mProgressCombineView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
            }
        } else {
            mProgressCombineView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        }
        // Cleared on every call, so only the first call after onRefresh treats an empty list as
        // still loading.
        isRefresh = false;
    }


    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void toKnowBlockedState(boolean isBlocked) {
        sendRefreshHttp();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        mToolbar.setTitle(R.string.Blocked_list);

    }

    /**
     * Updates the list in place when a UserBlockEvent is posted. Only the first entry with a
     * matching user id is removed, and the event's user is inserted at the top only if it is
     * blocked. Example: unblocking X removes X; blocking Y removes any existing Y and puts Y at
     * index 0.
     */
    @Subscribe
    public void updateBlock(UserBlockEvent event) {
        recyclerView.pullToRefresh();
        for (int i = 0; i < mListBean.size(); i++) {
            if (event.userProfileItemBean.getUsr_id().equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                break;
            }
        }
        if (event.userProfileItemBean.isBlocked()) {
            mListBean.add(0, event.userProfileItemBean);
        }
        mAdapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
    }

    /**
     * The flag must be set before hideOrShowListView, so an empty list shows the progress view
     * rather than the tips while the request runs.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        hideOrShowListView();
        sendRefreshHttp();
    }

    /**
     * Requests the page at page_num. Only a successful response advances page_num.
     */
    @Override
    public void onLoadMore() {
        RequestHelper.blockList(httpHelper, page_num,
                new CustomRequestCallBack(SettingBlockList.this) {
                    @Override
                    public void onSuccess(String result) {
                        FavoriteBean mFavoriteBean = JSONObject.parseObject(result, FavoriteBean.class);

                        // Appends the new page after the existing items without clearing them.
                        mListBean.addAll(mFavoriteBean.getRes());
                        mAdapter.notifyDataSetChanged();
                        page_num++;
                        // Scrolls to the index just past the last item, which brings the newly
                        // appended rows into view.
                        recyclerView.scrollToPosition(mListBean.size());
                        recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        /**
                         * 得到检错结果信息
                         */
                        ToastUtils.textToast(SettingBlockList.this, errorBean.getErrmsg());
                        recyclerView.scrollToPosition(mListBean.size());
                        recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        // After the superclass's own failure handling, only the load-more
                        // indicator is ended. page_num is unchanged, so the next attempt asks for
                        // the same page.
                        super.onFailure(error, msg);
                        recyclerView.loadMoreComplete();
                    }
                });
    }
}
