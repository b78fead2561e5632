/*
 * Shows one activity through ActivityAdapter over itemList, which never holds more than one item.
 * initUI reads the item and the flag that getExtraData took from the intent, so getExtraData must
 * have run first. loadDetails then fetches the full item by activity_id and swaps it in. The
 * adapter calls back into onActivityComment and onPictureClick. The EventBus subscription lets
 * likes made elsewhere trigger a reload, but only for this activity.
 */
package com.ralrofen.sociality.activity.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityAdapter;
import com.ralrofen.sociality.activity.listener.OnActivityItemOperateListener;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.event.ActivityLikeEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity with all its comments and a box to write one. The item passed in is shown at once
 * (when it is more than an id) and replaced by the server's copy, which is reloaded after a like
 * or a comment. A posted comment is also sent as an ActivityCommentEvent for the feed.
 */
@BindLayoutById(layoutId = "activity_activity_details")
public class ActivityDetailsActivity extends ToolbarActivity implements OnActivityItemOperateListener {

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "rvDetails")
    private RecyclerView rvDetails;
    @BindViewById(id = "etComment")
    private EditText etComment;

    /**
     * Replaced on each successful loadDetails, so later requests and the gallery use the server's
     * copy.
     */
    private ActivityItemBean activityItemBean;
    private boolean isOpenKeyboard;
    private List<ActivityItemBean> itemList = new ArrayList<>();
    private ActivityAdapter mActivityAdapter;
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Blocks a second post while one is in flight; every callback of the post clears it.
     */
    private boolean isSending = false;

    @Override
    protected void getExtraData() {
        activityItemBean = (ActivityItemBean) getIntent().getSerializableExtra("activity_item_bean");
        isOpenKeyboard = getIntent().getBooleanExtra("open_keyboard", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Activity_details_title);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        rvDetails.setLayoutManager(new LinearLayoutManager(mContext));
        mActivityAdapter = new ActivityAdapter(mActivity, R.layout.item_activity, itemList, null, 3, true);
        mActivityAdapter.mListener = this;
        rvDetails.setAdapter(mActivityAdapter);
        // An item carrying only an activity_id, as ActivityNotificationAdapter builds it, has no
        // usr_id and nothing to draw yet, so the loading view shows instead.
        if (activityItemBean.getUsr_id() != null) {
            itemList.add(activityItemBean);
            mActivityAdapter.notifyDataSetChanged();
        } else {
            mProgressCombineView.showLoading();
        }
        loadDetails();
        // Focuses the comment box through the same handler the list's comment button uses, so the
        // page opens ready to type.
        if (isOpenKeyboard) {
            onActivityComment(etComment);
        }
    }

    private void loadDetails() {
        RequestHelper.getActivityDetails(httpHelper, activityItemBean.getActivity_id(), "1", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                activityItemBean = JSONObject.parseObject(result, ActivityItemBean.class);
                // Clearing first keeps the list at one entry, even when the reload follows an item
                // already on screen.
                itemList.clear();
                itemList.add(activityItemBean);
                mActivityAdapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // If the passed item is already shown, a failure leaves it in place; only an empty
                // page switches to the error view with a retry.
                if (itemList.isEmpty()) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            loadDetails();
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                if (itemList.isEmpty()) {
                    // When nothing is shown, the server's message fills the empty view; otherwise
                    // it appears only as a toast over the existing item.
                    mProgressCombineView.showEmpty(null, "", errorBean.getErrmsg());
                } else {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }
        });
    }

    @OnClickEvent(ids = {"btnSend"})
    public void sendComment(View view) {
        String comment = etComment.getText().toString().trim();
        // Text made only of whitespace trims to empty and is ignored, as is a tap while a post is
        // pending.
        if (TextUtils.isEmpty(comment) || isSending) {
            return;
        }
        isSending = true;
        RequestHelper.postActivityCommnet(httpHelper, activityItemBean.getActivity_id(), comment, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                isSending = false;
                etComment.setText("");
                closeKeyBoard();
                ActivityCommentBean commentBean = JSONObject.parseObject(result, ActivityCommentBean.class);
                // The event carries the parsed comment so other screens can add it without a
                // request; the reload then refreshes this page's own copy.
                EventUtils.post(new ActivityCommentEvent(commentBean));
                loadDetails();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                isSending = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                isSending = false;
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    @Subscribe
    public void eventLike(ActivityLikeEvent likeEvent) {
        // Likes on other activities are ignored; events without a likeBean are skipped before the
        // id comparison.
        if (likeEvent.likeBean != null && activityItemBean.getActivity_id().equals(likeEvent.likeBean.getActivity_id())) {
            loadDetails();
        }
    }

    @Override
    public void onActivityComment(View view) {
        etComment.requestFocus();
        ScreenUtils.showSoftKeyboard(this);
    }

    @Override
    public void onPictureClick(View view) {
        // The gallery opens at the first picture, and only when the current item has any pictures.
        if (activityItemBean.getNew_images() != null && activityItemBean.getNew_images().size() > 0) {
            GalleryDialogFragment.newInstance(0, activityItemBean.getNew_images(), activityItemBean.getUsr_id())
                    .show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so no like events reach a destroyed activity.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
