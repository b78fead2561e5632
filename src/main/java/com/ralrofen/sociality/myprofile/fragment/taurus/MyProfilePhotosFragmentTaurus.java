package com.ralrofen.sociality.myprofile.fragment.taurus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.NoticeEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.lib.widget.NoScrollGridview;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.AccessPhotoActivity;
import com.ralrofen.sociality.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.ralrofen.sociality.myprofile.adapter.taurus.AlbumAdapter;
import com.ralrofen.sociality.myprofile.dialog.UploadMorePhotoDialog;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfilePhotosFragmentTaurus extends BaseFragment implements View.OnClickListener {
    /**
     * The arguments bundle is empty; it is set only so that getArguments is non-null.
     */
    public static MyProfilePhotosFragmentTaurus newInstance() {
        MyProfilePhotosFragmentTaurus fragment = new MyProfilePhotosFragmentTaurus();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @BindViewById(id = "gridview_content_public")
    NoScrollGridview mGridViewPublic;
    @BindViewById(id = "gridview_content_private")
    NoScrollGridview mGridViewPrivate;
    @BindViewById(id = "gridview_content_luxury")
    NoScrollGridview mGridViewLuxury;

    private static final int MSG_UPLOADED_PHOTO = 1;

    private AlbumAdapter mAlbumAdapterPublic;
    private AlbumAdapter mAlbumAdapterPrivate;
    private AlbumAdapter mAlbumAdapterLuxury;

    /**
     * -1 until an add button is used; after that 0 means public, 1 private and 2 luxury. It
     * decides which limit showUploadMorePhotoDialog checks.
     */
    private int uploadedPhotoType = -1;
    /**
     * True from onPause to onResume; while true, the upload-more dialog is suppressed.
     */
    private boolean isPause = false;
    /**
     * Set when the selector is opened, and cleared when the album is full, when the dialog reports
     * done, or when no slots are left.
     */
    private boolean isUploadPhotos = false;
    /**
     * Set by a matching crop event. onResume schedules the dialog only when this flag and
     * isUploadPhotos are both true.
     */
    private boolean isUploadPhotosSuccessful = false;
    private FragmentManager fragmentManager;

    private LinkedList<PictureBean> publicbean;
    private LinkedList<PictureBean> privatebean;
    private LinkedList<PictureBean> luxurybean;

    /**
     * mapManageAccess is sent as the parameters of the Flurry PhotoClick event when the access
     * button is tapped.
     */
    HashMap<String, String> mapEnablePrivacyAlbum;
    HashMap<String, String> mapManageAccess;

    private UserProfileBean userProfileBean;

    @BindViewById(id = "access_btn")
    TextView accessBtn;
    @BindViewById(id = "access_btn_FL")
    FrameLayout accessBtnFL;

    BadgeView badgeView;

    @BindViewById(id = "public_container")
    private LinearLayout publicContainer;
    @BindViewById(id = "public_container_no_photo")
    private LinearLayout publicContainerNophoto;
    @BindViewById(id = "private_container")
    private LinearLayout privateContainer;
    @BindViewById(id = "private_container_no_photo")
    private LinearLayout privateContainerNophoto;
    @BindViewById(id = "luxury_container")
    private LinearLayout luxuryContainer;
    @BindViewById(id = "luxury_container_no_photo")
    private LinearLayout luxuryContainerNophoto;

    @BindViewById(id = "priavte_photo_llayout")
    private LinearLayout privatePhotoLayout;

    @BindViewById(id = "luxury_photo_llayout")
    private LinearLayout luxuryPhotoLayout;

    /**
     * Timestamp of the latest selector launch, used to match incoming crop events; -1 means no
     * request is pending.
     */
    private long requestCode = -1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered at view creation and unregistered in onDestroy, so events can arrive while
        // the fragment is paused.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_myprofile_photos_morethanpublic, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();

        // Without a profile bean this returns before any adapter, map or badge is created. In that
        // case updateView stops after the public section and obtainCropedImage returns early.
        if (userProfileBean == null) {
            return;
        }

        mapManageAccess = new HashMap<>();
        mapManageAccess.put("Photo", "ManageAccess");
        mapEnablePrivacyAlbum = new HashMap<>();
        mapEnablePrivacyAlbum.put("Photo", "EnablePrivacyAlbum");

        // The access button stays hidden until refreshRedpoint finds pending requests.
        accessBtn.setVisibility(View.GONE);
        accessBtnFL.setVisibility(View.GONE);
        badgeView = new BadgeView(getContext(), accessBtn);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER_VERTICAL_RIGHT);

        publicbean = CacheUtils.getInstance().getUserBean().getPictures();
        mAlbumAdapterPublic = new AlbumAdapter(getActivity(), publicbean,
                new AlbumAdapter.onClickItemListener() {
                    @Override
                    public void onClickExtend(int pos) {
                        // Swallows rapid repeated taps so that only one activity is started.
                        if (Utils.isFastClick()) {
                            return;
                        }
                        Intent publicIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        publicIntent.putExtra("type", AddPhotoActivityTaurus.PUBLIC_PHOTO);
                        startActivity(publicIntent);
                    }
                });
        mGridViewPublic.setAdapter(mAlbumAdapterPublic);

        privatebean = userProfileBean.getPrivate_pictures();
        mAlbumAdapterPrivate = new AlbumAdapter(getActivity(), privatebean,
                new AlbumAdapter.onClickItemListener() {
                    @Override
                    public void onClickExtend(int pos) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        Intent privateIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        privateIntent.putExtra("type", AddPhotoActivityTaurus.PRIVATE_PHOTO);
                        startActivity(privateIntent);
                    }
                });
        mGridViewPrivate.setAdapter(mAlbumAdapterPrivate);

        // The luxury album is the extra_pictures entry under key "9". The same 9 is sent as
        // ImageSelectorCallFromArgs and compared to event.albumType. The cast assumes the map
        // holds a LinkedList.
        luxurybean = (LinkedList<PictureBean>) userProfileBean.getExtra_pictures().get("9");
        mAlbumAdapterLuxury = new AlbumAdapter(getActivity(), luxurybean,
                new AlbumAdapter.onClickItemListener() {
                    @Override
                    public void onClickExtend(int pos) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        Intent luxuryIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        luxuryIntent.putExtra("type", AddPhotoActivityTaurus.LUXURY_PHOTO);
                        startActivity(luxuryIntent);
                    }
                });
        mGridViewLuxury.setAdapter(mAlbumAdapterLuxury);

        // Only the layout is hidden when luxury display is off; the luxury adapter is still
        // attached.
        if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
            luxuryPhotoLayout.setVisibility(View.GONE);
        }

        // Kept so that the handler can show the upload-more dialog later.
        fragmentManager = getFragmentManager();
    }

    /**
     * Each album shows its grid when its list has items, and its no-photo container when the list
     * is null or empty. The public section is handled before the profile null check because it
     * does not depend on that bean.
     */
    private void updateView() {
        if (publicbean == null || publicbean.size() == 0) {
            publicContainer.setVisibility(View.INVISIBLE);
            publicContainerNophoto.setVisibility(View.VISIBLE);
            mGridViewPublic.setVisibility(View.GONE);
        } else {
            publicContainer.setVisibility(View.VISIBLE);
            publicContainerNophoto.setVisibility(View.INVISIBLE);
            mGridViewPublic.setVisibility(View.VISIBLE);
            mAlbumAdapterPublic.notifyDataSetChanged();
        }

        if (userProfileBean == null) {
            return;
        }

        if (privatebean == null || privatebean.size() == 0) {
            privateContainer.setVisibility(View.INVISIBLE);
            privateContainerNophoto.setVisibility(View.VISIBLE);
            mGridViewPrivate.setVisibility(View.GONE);
        } else {
            privateContainer.setVisibility(View.VISIBLE);
            privateContainerNophoto.setVisibility(View.INVISIBLE);
            mGridViewPrivate.setVisibility(View.VISIBLE);
            mAlbumAdapterPrivate.notifyDataSetChanged();
        }

        if (luxurybean == null || luxurybean.size() == 0) {
            luxuryContainer.setVisibility(View.INVISIBLE);
            luxuryContainerNophoto.setVisibility(View.VISIBLE);
            mGridViewLuxury.setVisibility(View.GONE);
        } else {
            luxuryContainer.setVisibility(View.VISIBLE);
            luxuryContainerNophoto.setVisibility(View.INVISIBLE);
            mGridViewLuxury.setVisibility(View.VISIBLE);
            mAlbumAdapterLuxury.notifyDataSetChanged();
        }
        // The badge is refreshed only when the profile bean exists.
        refreshRedpoint();
    }

    private void refreshRedpoint() {
        // With a count of 3, for example, the badge reads "3" and the button is shown. Otherwise
        // the count is reset to 0, which also clears any negative value, and the button is hidden.
        if (BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
            badgeView.setText("" + BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count());
            accessBtn.setVisibility(View.VISIBLE);
            accessBtnFL.setVisibility(View.VISIBLE);
            badgeView.show();
        } else {
            BaseApplication.getInstance().cache_noticeBean.setRequested_private_album_count(0);
            badgeView.hide();
            accessBtn.setVisibility(View.GONE);
            accessBtnFL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // What 1 is equals MSG_UPLOADED_PHOTO, so this cancels a pending upload-more dialog so
        // that it never appears while the fragment is paused.
        mHandler.removeMessages(1);
        isPause = true;
    }

    @OnClickEvent(ids = {"imageview_add_pulic_no_photo", "imageview_add_pulic",
            "imageview_add_private", "imageview_add_private_no_photo",
            "imageview_add_luxury_no_photo", "imageview_add_luxury",
            "public_parent", "private_parent", "luxury_parent", "access_btn"
    })
    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        // R.id values are not constants in this module, so no switch
        int id = v.getId();
        // For example, with public_album_num 9 and 9 pictures, the toast is shown and both upload
        // flags are cleared so that no dialog follows.
        if (id == R.id.imageview_add_pulic_no_photo || id == R.id.imageview_add_pulic) {
            if (CacheUtils.getInstance().getUserBean().getPictures().size() >=
                    getResources().getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                isUploadPhotos = true;
                uploadedPhotoType = 0;
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 15);
                // The current time serves as a unique request code, so that obtainCropedImage
                // accepts only the event from this launch.
                requestCode = System.currentTimeMillis();
                bundle.putLong("ImageSelectorRequestCode", requestCode);
                openPage("ImageSelector", bundle);
            }
        } else if (id == R.id.imageview_add_private || id == R.id.imageview_add_private_no_photo) {
            // A missing profile bean makes the private add button do nothing.
            if (CacheUtils.getInstance().getUserBean().getUserProfileBean() == null) {
                return;
            }
            if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size() >=
                    getResources().getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                isUploadPhotos = true;
                uploadedPhotoType = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 49);
                requestCode = System.currentTimeMillis();
                bundle.putLong("ImageSelectorRequestCode", requestCode);
                openPage("ImageSelector", bundle);
            }
        } else if (id == R.id.imageview_add_luxury_no_photo || id == R.id.imageview_add_luxury) {
            // Luxury uploads have no count check here, and showUploadMorePhotoDialog treats them
            // as having unlimited slots left.
            isUploadPhotos = true;
            uploadedPhotoType = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 49);
            // 9 selects the luxury album and comes back as event.albumType.
            bundle.putInt("ImageSelectorCallFromArgs", 9);
            requestCode = System.currentTimeMillis();
            bundle.putLong("ImageSelectorRequestCode", requestCode);
            openPage("ImageSelector", bundle);
        } else if (id == R.id.public_parent) {
            // Uses the application's current activity as the Intent context rather than
            // getActivity().
            Intent publicIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            publicIntent.putExtra("type", AddPhotoActivityTaurus.PUBLIC_PHOTO);
            startActivity(publicIntent);
        } else if (id == R.id.private_parent) {
            Intent privateIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            privateIntent.putExtra("type", AddPhotoActivityTaurus.PRIVATE_PHOTO);
            startActivity(privateIntent);
        } else if (id == R.id.luxury_parent) {
            Intent luxuryIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            luxuryIntent.putExtra("type", AddPhotoActivityTaurus.LUXURY_PHOTO);
            startActivity(luxuryIntent);
        } else if (id == R.id.access_btn) {
            FlurryAgent.logEvent("PhotoClick", mapManageAccess);
            Intent intent = new Intent(getActivity(), AccessPhotoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on the posting thread and rebuilds all three sections and the badge.
     */
    @Subscribe
    public void onNoticeEvent(NoticeEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainCropedImage(CropedServiceEvent event) {
        // Events from other requests are ignored. Resetting requestCode to -1 means a repeated
        // post of the same event is also ignored.
        if (requestCode != event.requestCode) {
            return;
        } else {
            requestCode = -1;
        }

        Bitmap bitmap = event.cropedBitmap;
        // The bitmap is recycled and removed from the event because this fragment only needs to
        // know that an upload finished.
        if (bitmap != null) {
            bitmap.recycle();
            event.cropedBitmap = null;
        }
        if (userProfileBean == null) {
            return;
        }
        // Together with isUploadPhotos, this lets the next onResume schedule the upload-more
        // dialog.
        isUploadPhotosSuccessful = true;
        // 15 and 49 match the ImageSelectorCallFrom values sent for public and for private or
        // luxury uploads.
        if (event.code == 15) {
            badgeView.setBadgePosition(BadgeView.POSITION_CENTER_VERTICAL_RIGHT);
            mAlbumAdapterPublic.notifyDataSetChanged();
        }

        if (event.code == 49) {
            if (event.albumType == 9) {
                mAlbumAdapterLuxury.notifyDataSetChanged();
            } else {
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
        }
        updateView();
    }

    private void showUploadMorePhotoDialog() {
        // Public slots are the default, private slots are used for type 1, and luxury (type 2)
        // keeps MAX_VALUE so there is always room. For example, a limit of 9 with 7 pictures gives
        // left = 2, so the dialog is shown.
        int left = Integer.MAX_VALUE;
        if (uploadedPhotoType != 2) {
            int limit = getResources().getInteger(R.integer.public_album_num);
            left = limit - CacheUtils.getInstance().getUserBean().getPictures().size();
            if (uploadedPhotoType == 1) {
                limit = getResources().getInteger(R.integer.private_album_num);
                left = limit - CacheUtils.getInstance()
                        .getUserBean().getUserProfileBean().getPrivate_pictures().size();
            }
        }

        // The dialog is shown only while resumed and only if room remains; otherwise the upload
        // session ends here.
        if (!isPause && left > 0) {
            UploadMorePhotoDialog mUploadMorePhotoDialog = UploadMorePhotoDialog.getInstance(uploadedPhotoType);
            mUploadMorePhotoDialog.mListener = new UploadMorePhotoDialog.OnOperateClickListener() {
                @Override
                public void onOperateClick(String operateType) {
                    // Only "done" ends the upload session. Any other choice leaves both flags set,
                    // so a later resume can offer the dialog again.
                    if (operateType.equals("done")) {
                        isUploadPhotosSuccessful = false;
                        isUploadPhotos = false;
                    }
                }
            };
            mUploadMorePhotoDialog.show(fragmentManager, "");
        } else {
            isUploadPhotos = false;
            isUploadPhotosSuccessful = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a pending dialog message so that it cannot fire after destruction.
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        updateView();
        // Waits 1000 ms before the dialog; onPause cancels the message if the fragment leaves the
        // screen first.
        if (isUploadPhotos && isUploadPhotosSuccessful)
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_UPLOADED_PHOTO), 1000);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it only turns
     * MSG_UPLOADED_PHOTO into showUploadMorePhotoDialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    showUploadMorePhotoDialog();
                    break;
            }
        }
    };
}
