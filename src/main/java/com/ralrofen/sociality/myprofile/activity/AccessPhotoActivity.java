/*
 * Manages who can access the user's private photos, loading the list from the server with
 * RequestHelper.privateAlbumRequests and parsing each reply with fastjson into
 * CommonArraylistBean. Pull-to-refresh replaces the list starting from position 0, and load-more
 * appends from page_num. page_num counts the items received so far, and isLastPage stops further
 * appends. After every batch SortingBlist puts items whose approved value is 0 first, and showView
 * switches between the list and the no-item tips. The upload button opens ImageSelector unless the
 * user's private pictures have reached the resource limit, and a CropedServiceEvent received on
 * the EventBus closes the screen.
 */
package com.ralrofen.sociality.myprofile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.adapter.AccessPhotoAdapter;
import com.ralrofen.sociality.myprofile.bean.CommonArrayBean;
import com.ralrofen.sociality.myprofile.bean.CommonArraylistBean;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**Manage Photo Private Photo Access */
@BindLayoutById(layoutId = "activity_access_photo")
public class AccessPhotoActivity extends ToolbarActivity {

    @BindViewById(id = "recyclerView")
    private XRecyclerView mRecyclerView;
    @BindViewById(id = "access_uploadphoto")
    private Button access_uploadphoto;
    @BindViewById(id = "no_item_tips")
    private View mTips;
    private AccessPhotoAdapter mAccessPhotoAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    HttpHelper httpHelper = new HttpHelper();
    /**
     * Page size sent with each request, not a position. A reply shorter than this marks the last
     * page.
     */
    private int offset = 15;
    /**
     * Start position for the next load-more, equal to the number of items received so far rather
     * than a page index. Example: a refresh returning 15 items sets it to 15, and a load-more
     * returning 7 then makes it 22 and sets isLastPage.
     */
    int page_num = 0;

    // Whether a load-more request is running
    private volatile boolean isLoadingMore = false;
    // The flag record has no next page
    private volatile boolean isLastPage = false;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.Manage_access);

    }

    HashMap<String, String> mapEnablePrivacyAlbum;

    @Override
    protected void initUI() {
        initViews();
        // Clear pending notifications
        XMPPManager.cancelNotification(0, 1);
        mapEnablePrivacyAlbum = new HashMap<String, String>();
        mapEnablePrivacyAlbum.put("Photo", "EnablePrivacyAlbum");
        // Registered here and unregistered in onDestroy, so a CropedServiceEvent closes this
        // activity at any point in its lifetime.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        // Set layout manage
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAccessPhotoAdapter = new AccessPhotoAdapter(this, mListBean);
        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(17);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setAdapter(mAccessPhotoAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Posted so it runs once the view is attached; it starts the first load through onRefresh.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.pullToRefresh();
            }
        });

        access_uploadphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The limit comes from the private_album_num integer resource. At or above it a
                // toast is shown instead of opening ImageSelector, which is given 49 under
                // ImageSelectorCallFrom.
                if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size() >= getResources().getInteger(R.integer.private_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 49);
                    openPage("ImageSelector", bundle);
                }

            }
        });
    }

    /**
     * Any CropedServiceEvent finishes this screen; the event's fields are not read.
     */
    @Subscribe
    public void onCropedServiceEvent(CropedServiceEvent event) {

        finish();
    }

    // Loads the next page
    private void loadMore() {
        isLoadingMore = true;
        RequestHelper.privateAlbumRequests(httpHelper, page_num, offset, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {

                CommonArraylistBean commonArraylistBean = JSONObject.parseObject((result), CommonArraylistBean.class);
                if (!isLastPage && commonArraylistBean != null
                        && commonArraylistBean.getRes() != null

                        && commonArraylistBean.getRes().size() > 0) {

                    // No more data
                    if (commonArraylistBean.getRes().size() < offset) {
                        isLastPage = true;
                    }

                    mListBean.addAll(commonArraylistBean.getRes());
                    //Sort
                    SortingBlist(mListBean);
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    // Sorting does not change the item count, so page_num still advances by
                    // exactly the number received.
                    page_num += commonArraylistBean.getRes().size();
                } else {
                    isLastPage = true;
                }

                mRecyclerView.loadMoreComplete();
                isLoadingMore = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {

                mRecyclerView.loadMoreComplete();
                isLoadingMore = false;
            }
        });
    }

    /**
     * Always requests from position 0. The list is replaced by the reply, and page_num is
     * reset to match.
     */
    private void refresh() {
        // The list is shown and the tips hidden before the request so the refresh spinner can be
        // seen. showView settles the final state after the reply or the error.
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        RequestHelper.privateAlbumRequests(httpHelper, 0, offset, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {

                CommonArraylistBean commonArraylistBean = JSONObject.parseObject((result), CommonArraylistBean.class);

                mListBean.clear();
                // Each successful refresh re-enables load-more, even when its reply is empty.
                isLastPage = false;
                if (commonArraylistBean != null && commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {

                    mListBean.addAll(commonArraylistBean.getRes());
                    //Sort
                    SortingBlist(mListBean);
                    page_num = commonArraylistBean.getRes().size();
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(0);
                } else {
                    // An empty reply leaves the list empty. showView then decides what is visible
                    // from the adapter count.
                    page_num = 0;
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.GONE);
                }

                mRecyclerView.refreshComplete();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {

                // On error the current list and page_num stay as they were, and showView reflects
                // only what is already loaded.
                mRecyclerView.refreshComplete();
                showView();
            }
        });
    }

    //Show and hide no data
    private void showView() {
        // Reads the adapter's count, so it must run after notifyDataSetChanged.
        if (mAccessPhotoAdapter.getItemCount() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        }
    }

    // Moves items not yet approved (approved == 0) to the front
    private LinkedList<CommonArrayBean> SortingBlist(LinkedList<CommonArrayBean> Data) {
        // The split is stable: each group keeps its original relative order. Example: approved
        // values 1, 0, 2, 0 become 0, 0, 1, 2, with the two zero items in their original order.
        // Data is rewritten in place, and callers rely on that change rather than on the return
        // value.
        LinkedList<CommonArrayBean> data1 = new LinkedList();
        LinkedList<CommonArrayBean> data2 = new LinkedList();
        for (int i = 0; i < Data.size(); i++) {
            if (Data.get(i).getApproved() == 0) {
                data1.add(Data.get(i));//Status not approved, data1
            } else {
                data2.add(Data.get(i)); //Any other status, data2
            }
        }

        Data.clear();
        Data.addAll(data1);
        Data.addAll(data2);
        return Data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the list from the first page
     */
    public void refreshData() {
        // Goes through the XRecyclerView loading listener, so it ends in refresh() the same way a
        // user pull does.
        mRecyclerView.pullToRefresh();
    }

}
