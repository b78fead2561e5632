/*
 * Shows the signed-in user's pictures for one album kind, chosen by the "type" intent extra, in a
 * grid, and lets the user open a picture in an edit dialog or add photos through the image
 * selector page. The picture list comes from the user bean cached in CacheUtils and is handed to
 * AddPhotoAlbumAdapter, so refresh() only re-renders it. Adding a photo sets isUploadPhotos and a
 * time-based requestCode. A CropedServiceEvent with the same code sets isUploadPhotosSuccessful.
 * The next onResume then offers the upload-more dialog if free slots remain. EventBus registration
 * in initUI is paired with unregistration in onDestroy.
 */
package com.ralrofen.sociality.myprofile.activity.taurus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogEditFragment;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.UserProfileUpdateEven;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.AccessPhotoActivity;
import com.ralrofen.sociality.myprofile.adapter.taurus.AddPhotoAlbumAdapter;
import com.ralrofen.sociality.myprofile.dialog.UploadMorePhotoDialog;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加照片相册，包含 公共相册、私密相册、专享相册
 */
@BindLayoutById(layoutId = "activity_add_photo")

public class AddPhotoActivityTaurus extends ToolbarActivity {

    //公共相册
    public static final int PUBLIC_PHOTO = 0;
    //私密相册
    public static final int PRIVATE_PHOTO = 1;
    //专享相册
    public static final int LUXURY_PHOTO = 2;
    //意见反馈
    public static final int FEEDBACK_PHOTO = 3;

    /**
     * Holds PUBLIC_PHOTO, PRIVATE_PHOTO or LUXURY_PHOTO, read once in initUI and used by the grid,
     * the menu, addPhoto and the upload-more dialog.
     */
    private int type;
    //MenuItem
    private MenuItem notificationsItem;
    @BindViewById(id = "gridview")
    private GridView mGridView;
    /**
     * 底部logo
     */
    @BindViewById(id = "imageview_logo")
    private ImageView mImageViewBottom;
    private HttpHelper httpHelper = new HttpHelper();
    private AddPhotoAlbumAdapter mAdapter;
    private LinkedList<PictureBean> mPhotoList;
    MenuItem menuItem;
    //是否处于暂停状态
    private boolean isPause = false;
    //是否添加照片
    private boolean isUploadPhotos = false;
    //是否添加照片成功
    private boolean isUploadPhotosSuccessful = false;
    /**
     * The Message.what value that mHandler turns into the upload-more dialog; pending ones are
     * removed in onDestroy.
     */
    private static final int MSG_UPLOADED_PHOTO = 1;
    public UploadMorePhotoDialog mUploadMorePhotoDialog=null;

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initUI() {
        // Registering here lets the crop and profile-update events reach this screen; it must be
        // matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", PUBLIC_PHOTO);
        initView();
    }

    private void initView() {
        switch (type) {
            case PUBLIC_PHOTO:
                mPhotoList = CacheUtils.getInstance().getUserBean().getPictures();
                mToolbar.setTitle(R.string.Public_Album);
                break;
            case PRIVATE_PHOTO:
                // If the user bean or its profile is missing, this returns before the adapter and
                // click listener are set, so mAdapter stays null.
                if(CacheUtils.getInstance().getUserBean()==null || CacheUtils.getInstance().getUserBean().getUserProfileBean()==null)return;
                mPhotoList = CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures();
                mToolbar.setTitle(R.string.Private_Album);
                break;
            case LUXURY_PHOTO:
                // Luxury pictures are kept in the profile's extra_pictures map under key "9", the
                // same value addPhoto passes as ImageSelectorCallFromArgs. A missing key yields an
                // empty list so the adapter still gets a list.
                if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().get("9") == null){
                    mPhotoList = new LinkedList<PictureBean>();
                }else{
                    mPhotoList = (LinkedList) CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().get("9");
                }
                mToolbar.setTitle(R.string.Luxury_Album);
                break;

        }
        mAdapter = new AddPhotoAlbumAdapter(AddPhotoActivityTaurus.this, mPhotoList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int pos = position;
                GalleryDialogEditFragment dialogFm;
                /*判断是否是本地图片，true则进行上传*/
                if(mPhotoList.get(pos).getFrom_local() == 1){
                    LinkedList<PictureBean> uploadPictures = new LinkedList<>();
                    uploadPictures.add(mPhotoList.get(pos));
                    dialogFm = GalleryDialogEditFragment.newInstance(pos,1,getResources().getBoolean(R.bool.app_support_private_photo));
                    dialogFm.show(getSupportFragmentManager(), "GalleryDialogEditFragment");
                }else {
                    // Maps the album constant to the dialog's type code: public 1, private 2,
                    // luxury 3; for example PRIVATE_PHOTO (1) becomes 2. The local variable
                    // shadows the field, hence the qualified AddPhotoActivityTaurus.this.type.
                    int type = 1;
                    switch (AddPhotoActivityTaurus.this.type ) {
                        case PUBLIC_PHOTO:
                            type = 1;
                            break;
                        case PRIVATE_PHOTO:
                            type = 2;
                            break;
                        case LUXURY_PHOTO:
                            type = 3;
                            break;
                    }

                    dialogFm = GalleryDialogEditFragment.newInstance(pos,type,getResources().getBoolean(R.bool.app_support_private_photo));
                    dialogFm.show(getSupportFragmentManager(), "GalleryDialogEditFragment");
                    // After the dialog removes a picture, the grid is redrawn from the current
                    // list.
                    dialogFm.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                        @Override
                        public void onItemRemoved(int position) {
                            refresh();
                        }
                    });
                }

            }
        });

    }

    @Override
    protected void onPause() {
        // Set before the dialog logic can run, so showUploadMorePhotoDialog will not open a dialog
        // while the screen is paused.
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPause = false;
        // Both flags are needed: addPhoto started a selection, and a crop event with the matching
        // requestCode arrived while the selector page was in front.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            showUploadMorePhotoDialog();
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so the handler cannot open a dialog after the activity is
        // destroyed.
        mHandler.removeMessages(MSG_UPLOADED_PHOTO);
        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
        // The null guard covers the private-album early return in initView, which leaves no
        // adapter.
        if(mAdapter!=null)mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_album, menu);
        notificationsItem = menu.findItem(R.id.action_album);

        if (type == PRIVATE_PHOTO) {
            // A badge count of 1 marks pending private-album requests; 0 clears the red point.
            if(BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
                ActionItemBadge.update(this, menu.findItem(R.id.action_album), getResources().getDrawable(R.drawable.access_button), ActionItemBadge.BadgeStyles.REDPOINT.getStyle(), 1);
            }else{
                ActionItemBadge.update(this, menu.findItem(R.id.action_album), getResources().getDrawable(R.drawable.access_button), ActionItemBadge.BadgeStyles.REDPOINT.getStyle(), 0);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The access-requests item is visible only for the private album.
        if (type != PRIVATE_PHOTO) {
            menu.findItem(R.id.action_album).setVisible(false);
        } else {
            menu.findItem(R.id.action_album).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_album) {
            Intent intent = new Intent(this,AccessPhotoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // The badge is cleared once the access page has been opened.
            ActionItemBadge.update(this, notificationsItem, getResources().getDrawable(R.drawable.access_button), ActionItemBadge.BadgeStyles.REDPOINT.getStyle(), 0);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * -1 means no selection is pending; addPhoto sets it to the current time in milliseconds and
     * the crop event is matched against it.
     */
    public long requestCode = -1;
    /**
     * 相册图片裁剪 pick 服务层回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CropedServiceEvent event) {
        // Only the event carrying this screen's request code counts. Resetting to -1 makes a
        // repeated event with the same code be ignored. The cropped bitmap is not used here, so it
        // is recycled and the event's reference cleared.
        if (requestCode == event.requestCode) {
            requestCode = -1;
            Bitmap bitmap = event.cropedBitmap;
            if (bitmap != null) {
                bitmap.recycle();
                event.cropedBitmap = null;
            }
            isUploadPhotosSuccessful = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserProfileUpdateEven event) {
        // Each profile update re-renders the grid.
        refreshFromServer();
    }



    @OnClickEvent(ids = {"tvAddPhoto"})
    public void addPhoto(View v) {
        // Set first and reset below when the album is already full.
        isUploadPhotos = true;
        Bundle bundle = new Bundle();
        if (type == PUBLIC_PHOTO) {
            // Full-album check: if public_album_num were 6 and 6 pictures were cached, the user
            // gets a toast and no selector is opened.
            if (CacheUtils.getInstance().getUserBean().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            // The selector is called with code 36 for an empty public album and 15 otherwise;
            // private and luxury use 49, and luxury also passes 9 as its argument.
            if (CacheUtils.getInstance().getUserBean().getPictures().size()==0 ) {
                bundle.putInt("ImageSelectorCallFrom", 36);
            }else{
                bundle.putInt("ImageSelectorCallFrom", 15);
            }
        } else if (type == PRIVATE_PHOTO) {
            if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size() >= getResources().getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            bundle.putInt("ImageSelectorCallFrom", 49);
        } else if (type == LUXURY_PHOTO){
            bundle.putInt("ImageSelectorCallFrom", 49);
            bundle.putInt("ImageSelectorCallFromArgs", 9);

        }
        // A millisecond timestamp gives each selection its own code for the crop-event match.
        requestCode = System.currentTimeMillis();
        bundle.putLong("ImageSelectorRequestCode", requestCode);
        openPage("ImageSelector", bundle);
    }

    /**
     * Only notifies the adapter, so the grid shows whatever the cached list now holds.
     */
    private void refreshFromServer() {

        CacheUtils.getInstance().getUserBean().getUserProfileBean();
        //刷新
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Runs on the thread that creates the activity and turns MSG_UPLOADED_PHOTO into the
     * upload-more dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    showUploadMorePhotoDialog();
                    break;
            }
        }
    };

    //弹出 give us more photo
    private void showUploadMorePhotoDialog() {
        // Dismisses any earlier dialog so two are never stacked.
        if (mUploadMorePhotoDialog != null) mUploadMorePhotoDialog.dismiss();
        // num is the count of free slots. Luxury has no limit, so it stays at Integer.MAX_VALUE.
        // For example, a public limit of 9 with 7 pictures gives 2. The private album recomputes
        // num with its own limit.
        int num = Integer.MAX_VALUE;
        if (type != LUXURY_PHOTO) {
            int max = getResources().getInteger(R.integer.public_album_num);
            int uploadednum = CacheUtils.getInstance().getUserBean().getPictures().size();
            num = max - uploadednum;

            if (type == PRIVATE_PHOTO) {
                max = getResources().getInteger(R.integer.private_album_num);
                uploadednum = CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size();
                num = max - uploadednum;
            }
        }
        // The dialog opens only when the screen is in front and a slot is free. Otherwise both
        // flags are cleared so onResume will not try again.
        if (!isPause && num > 0) {
            mUploadMorePhotoDialog = UploadMorePhotoDialog.getInstance(type);
            mUploadMorePhotoDialog.mActivityTaurus = this;
            mUploadMorePhotoDialog.mListener = new UploadMorePhotoDialog.OnOperateClickListener() {
                @Override
                public void onOperateClick(String operate) {
                    // Only "done" clears the flags; any other operation keeps them, so the dialog
                    // is offered again on the next successful upload and resume.
                    if (operate.equals("done")) {
                        isUploadPhotosSuccessful = false;
                        isUploadPhotos = false;
                    }
                }
            };
            mUploadMorePhotoDialog.show(getSupportFragmentManager(), "");
        } else {
            isUploadPhotos = false;
            isUploadPhotosSuccessful = false;
        }
    }


}
