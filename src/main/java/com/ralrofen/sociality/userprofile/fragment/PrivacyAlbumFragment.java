/*
 * Shows a viewed user's private photos once access is granted, and otherwise a small preview and a
 * request button. After the view is created, initUI restores a locally cached request-sent state.
 * httpRequestUserProfile then branches on the loaded profile's status flags: approved shows the
 * full album through initParams, a non-empty private list shows up to four thumbnails, and an
 * empty list shows a no-photo message. For golden users the button calls requestAccess, which may
 * first offer to unblock and then sends the request; its callbacks record success in the cache and
 * restore the button on error. Request handles are kept so onDestroy can cancel them.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.GoldenUpgradeDialog;
import com.ralrofen.sociality.lib.dialog.OpenProfileDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

public class PrivacyAlbumFragment extends AlbumBaseFragment {
    @BindViewById(id = "rlError")
    private RelativeLayout rlError;
    @BindViewById(id = "tvError")
    private TextView tvError;
    @BindViewById(id = "btnRequestAccess")
    private Button btnRequestAccess;
    @BindViewById(id = "flPrivatePicAlbum")
    private FrameLayout flPrivatePicAlbum;
    @BindViewById(id = "lnlPrivatePicAlbum")
    private LinearLayout lnlPrivatePicAlbum;

    /**
     * Copied from the profile status in httpRequestUserProfile; requestAccess reads it to decide
     * whether to ask about unblocking first.
     */
    private boolean isBlocked = false;
    private HttpHelper httpHelper;
    /**
     * Cache key, stored per viewed user id, that holds "1" once an access request has succeeded.
     */
    private static final String REQUESTED_PRIVATE_ALBUM_STATUS = "requested_private_album_status";
    PrivacyAlbumFragment mPrivacyAlbumFragment;

    /**
     * Handles of requests that have been started, kept so onDestroy can cancel them.
     */
    private HttpHandler requestPrivateAlbum ,requestUserProfile,un_blockRequest;

    public static PrivacyAlbumFragment getInstance(UserProfileBean userProfileBean,
                                                   UserProfileItemBean userProfileItemBean) {
        PrivacyAlbumFragment mPrivacyAlbumFragment = new PrivacyAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mPrivacyAlbumFragment.setArguments(bundle);
        return mPrivacyAlbumFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_privacy_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Created ahead of super.viewCreated, so it is set before any later step in this fragment
        // sends a request.
        httpHelper = new HttpHelper();
        super.viewCreated(view, savedInstanceState);
        // Without the item bean none of the steps below run.
        if (userProfileItemBean != null) {
            initUI();
            setAlbumDrawable(R.drawable.user_profile_album_private);
            httpRequestUserProfile();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The cached "1" is written by a successful requestPrivateAlbumAccess, so a request sent
        // earlier for this user keeps the button disabled as Request sent.
        String status = ACache.get(mContext, userProfileItemBean.getUsr_id()).getAsString(REQUESTED_PRIVATE_ALBUM_STATUS);
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1")) {
                btnRequestAccess.setEnabled(false);
                tvError.setVisibility(View.INVISIBLE);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
            }
        }

        // Records the X where a touch starts. On release, moves under 10 px are ignored. A
        // rightward swipe, such as down at 100 and up at 150, asks the parent not to intercept,
        // and a leftward one lets it intercept again. Returning false leaves the event to the
        // pager itself.
        vpAlbum.setOnTouchListener(new View.OnTouchListener() {
            float lastX=0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        lastX=event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX -event.getX())<10){
                            break;
                        }
                        if (lastX<event.getX()) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }else if(lastX>event.getX()){
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
    }


    private void  httpRequestUserProfile(){
        if(mActivity!=null){
            // Reads the already loaded userProfileBean; no network request is sent from this
            // method.
            listView.clear();
            if(isAdded()) {
                isBlocked = userProfileBean.getStatus().getIsBlocked().equals("1");// 1：block    0  ：非block
                listPictures = userProfileBean.getPrivate_pictures();
                // Any value other than "0" counts as approved, so the error panel is hidden and
                // the full album is built from the private pictures.
                if (!userProfileBean.getStatus().getRequested_private_album_approved().equals("0")) {
                    // 请求private album已被允许
                    rlError.setVisibility(View.GONE);
                    rlAlbumContent.setVisibility(View.VISIBLE);
                    initParams();
                } else {
                    int length = listPictures.size();
                    if (length > 0) {// 有private album
                        initPrivateAlbum();
                        // The server flag gives the same disabled Request sent state that initUI
                        // restores from the cache.
                        if (userProfileBean.getStatus().getRequsted_private_album().equals("1")) {// 已发送请求


                            btnRequestAccess.setEnabled(false);
                            tvError.setVisibility(View.INVISIBLE);
                            btnRequestAccess.setText(R.string.Request_sent);
                            btnRequestAccess.setVisibility(View.VISIBLE);

                        } else {// 未发送请求
                            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserBean user = CacheUtils.getInstance().getUserBean();

                                    // Only golden users send a request; others get the upgrade
                                    // dialog instead.
                                    if (user.isGolden()){
                                        requestAccess();
                                    }else {
                                        GoldenUpgradeDialog dialog = new GoldenUpgradeDialog(getContext());
                                        dialog.show();
                                    }
                                }
                            });
                            btnRequestAccess.setVisibility(View.VISIBLE);
                        }
                    } else {// 没有private album
                        // With an empty private list, the preview row is made INVISIBLE, so it
                        // keeps its space, while the button is removed and the NO_PHOTO text is
                        // shown.
                        rlAlbumContent.setVisibility(View.GONE);
                        rlError.setVisibility(View.VISIBLE);
                        flPrivatePicAlbum.setVisibility(View.INVISIBLE);
                        btnRequestAccess.setVisibility(View.GONE);
                        tvError.setText(mActivity.getResources().getString(R.string.NO_PHOTO));
                    }

                }
            }
        }
    }

    /**
     * 根据用户的 private picture 拼装预览，最多 4 张
     */

    private void initPrivateAlbum() {
        rlAlbumContent.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        final LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Delayed 100 ms so the row has been laid out; before layout getWidth returns 0, and every
        // thumbnail would get zero size.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and getResources below
                // would then throw.
                if (!isAdded()) {
                    return;
                }
                int totalWidth = lnlPrivatePicAlbum.getWidth();
                // Builds four square cells with a margin on every side. For a 640 px row, margin =
                // 640/4/16 = 10 and width = (640 - 80)/4 = 140, so 4 × (140 + 20) fills exactly
                // 640.
                int margin = totalWidth / 4 / 16;
                int width = (totalWidth - margin * 8) / 4;
                // Caps the preview at four thumbnails even when more private pictures exist.
                int number = userProfileBean.getPrivate_pictures().size() > 4 ? 4 : userProfileBean.getPrivate_pictures().size();
                for (int i = 0; i < number; i++) {
                    View view = mLayoutInflater.inflate(R.layout.item_userprofile_private_album, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                    params.setMargins(margin, margin, margin, margin);
                    view.setLayoutParams(params);
                    PhotoLoader.setCropPictureSmall((SimpleDraweeView) view.findViewById(R.id.imageview_content), ((PictureBean) userProfileBean.getPrivate_pictures().get(i)).getPicture(), getResources().getDrawable(R.color.red));
                    lnlPrivatePicAlbum.addView(view);
                    if (userProfileBean.getPrivate_pictures().size() == 0) {
                        LayoutInflater.from(mActivity).inflate(R.layout.myprofile_photos_private_tips, lnlPrivatePicAlbum);

                    }

                }
            }
        }, 100);
    }

    /**
     * 发送请求访问私密图片
     */
    private void requestAccess() {
        // A blocked user must confirm first. The positive button sends the request and then lifts
        // the block, while the negative one only closes the dialog.
        if (isBlocked) {
            new CustomAlertDialog(mActivity).builder().setTitle(R.string.Request_privacy_but_blocked).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton(R.string.Request_Access, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("ViewPrivatePhotoStep2");
                    requestPrivateAlbumAccess(userProfileItemBean.getUsr_id() );
                    tvError.setVisibility(View.INVISIBLE);
                    btnRequestAccess.setEnabled(false);
                    btnRequestAccess.setText(R.string.Request_sent);
                    btnRequestAccess.setTextColor(getResources().getColor(R.color.text_common));
                    // Unblocks using the profile's account id, while the access request used the
                    // item bean's id.
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {
            // The button switches to Request sent before the reply arrives; the callbacks in
            // requestPrivateAlbumAccess switch it back on error or failure.
            FlurryAgent.logEvent("ViewPrivatePhotoStep2");
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id() );
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.INVISIBLE);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setTextColor(getResources().getColor(R.color.text_common));
        }

    }

    private void requestPrivateAlbumAccess(final String userId) {
        // The handle is kept for onDestroy, and userId also names the cache that the success
        // result is written to.
        requestPrivateAlbum=RequestHelper.requestPrivateAlbum(httpHelper, userId, new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Marks both the per-user cache read by initUI and the in-memory status as sent.
                ACache.get(mContext, userId).put(REQUESTED_PRIVATE_ALBUM_STATUS, "1");
                userProfileBean.getStatus().setRequsted_private_album("1");
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // A null context means the fragment is no longer attached, so the views are left
                // untouched.
                if(getContext()!=null){
                    // Error code 200 opens the open-profile dialog; once it is dismissed,
                    // requestAccess runs again whatever isOpen says.
                    if ("200".equals(errorBean.getErrcode())) {
                        OpenProfileDialog opd = new OpenProfileDialog(mContext);
                        opd.setOpenProfileListener(new OpenProfileDialog.OpenProfileListener() {
                            @Override
                            public void onDialogDismiss(boolean isOpen, Dialog dialog) {
                                requestAccess();
                            }
                        });
                        opd.show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    // On every error path, the button returns to an enabled Request Access with
                    // white text.
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(getResources().getColor(R.color.white));
                    tvError.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The base callback runs first; then, after a failure toast, the button gets the
                // same reset as in onError.
                super.onFailure(error, msg);
                if(getContext()!=null){
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(getResources().getColor(R.color.white));
                    tvError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each request that was started and is still referenced.
        if(requestPrivateAlbum!=null){
            requestPrivateAlbum.cancel();
        }
        if(requestUserProfile!=null){
            requestUserProfile.cancel();
        }
        if(un_blockRequest!=null){
            un_blockRequest.cancel();
        }

    }

    private void unBlock(String userId) {
        // Does nothing once the status is no longer "1". A success flips it to "0", so a second
        // call sends no request. Errors are ignored.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            un_blockRequest = RequestHelper.block(httpHelper, "un_block", userId, new CustomRequestCallBack(getActivity()) {
                @Override
                public void onSuccess(String result) {
                    ToastUtils.textToast(getActivity(), getResources().getString(R.string.unblock_success));
                    userProfileBean.getStatus().setIsBlocked("0");
                }

                @Override
                public void onError(ErrorBean errorBean) {

                }
            });
        }
    }

    @Override
    public void initParams(){
        // The private list is set before super.initParams, as in the approved branch of
        // httpRequestUserProfile.
        listPictures = userProfileBean.getPrivate_pictures();
        super.initParams();

    }

    @Override
    public View getAlbumItemView(){
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus,null);
    }
}
