/*
 * Turns a photo from the camera, the system image picker or the image-selector fragment into a
 * cropped bitmap, then either hands it back through an event or uploads it. Launch extras set the
 * first action: onResume opens the camera, the picker or a choice dialog. Every source leads to
 * startCrop, which scales the image, turns down ones under 300 px on a side, and shows the crop
 * view. Confirming the crop either posts a CropedServiceEvent without uploading, uploads at once,
 * or first opens an EditPhotoDialog whose onEditCompleted callback may ask the server whether
 * upload is allowed. isOnCamera remembers which source to reopen, isCallSystem and
 * showCameraIntent keep onResume and state restoration from launching twice, and a successful
 * upload posts CropedServiceEvent and UpdateAvatarEvent and finishes.
 */
package com.ralrofen.sociality.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.ResultBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.dialog.EditPhotoDialog;
import com.ralrofen.sociality.lib.dialog.SelectPhotoDialog;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.UpdateAvatarEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.BitmapUtil;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

/**
 * Implements the fragment's selection callbacks, the edit dialog's completion callbacks and the
 * choice dialog's item listener, so every one of them lands back in this activity's crop and
 * upload flow.
 */
@BindLayoutById(layoutId = "activity_image_selector")
public class ImageSelectorActivity extends ToolbarActivity implements
        MultiImageSelectorFragment.Callback, EditPhotoDialog.EditPhotoDialogCallBack, SelectPhotoDialog.OnItemListener {

    /**
     * Intent extra keys; initUI reads the keys it uses, each with its own default when absent.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SHOW_CAMERA_INTENT = "show_camera_intent";
    public static final String EXTRA_CAN_EDIT_PHOTO = "extra_can_edit_photo";
    public static final String PHOTO_COMMAND_FROM = "ImageSelectorCallFrom";
    public static final String PHOTO_COMMAND_FROM_ARGS = "ImageSelectorCallFromArgs";
    public static final String PHOTO_COMMAND_REQUEST_CODE = "ImageSelectorRequestCode";
    public static final String PHOTO_COMMAND_CHOICE = "ImageSelectorCHOICE";
    public static final String UPLOAD_PHOTO_WITHOUT_DESC = "UploadPhotoWithoutDesc";

    /**
     * Single choice
     */
    public static final int MODE_SINGLE = 0;
    /**
     * Multi choice
     */
    public static final int MODE_MULTI = 1;
    /**
     * Read from EXTRA_SELECT_COUNT and set to 1 when the extra is missing.
     */
    private int mDefaultCount;
    /**
     * Replaced by the caller's list only in MODE_MULTI and only when EXTRA_DEFAULT_SELECTED_LIST
     * is present.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * True after takePic and false after showPicPicer, so repickedImage and the too-small alert
     * reopen the same source; finish and consumeCamera reset it.
     */
    private boolean isOnCamera = false;
    @BindViewById(id = "crop_root_view")
    private ViewGroup mCropRootView = null;
    @BindViewById(id = "crop_image_view")
    private CropImageView mCropImageView = null;
    private View mTitleContainer = null;
    /**
     * Service code sent with the upload and copied into the result event;
     * PHOTO_JUST_GET_NEVER_UPLOAD skips uploading, and onEditCompleted may replace it with the
     * dialog's photoType.
     */
    private int mServiceInfo = 15;
    private int mPrivateInfo = 0; // 传给 canUploadPhoto 的相册标识
    /**
     * -1 and 9 upload directly in onEditCompleted; any other value first goes through the
     * canUploadPhoto check.
     */
    private int mAlbumType = -1;
    /**
     * Copied into CropedServiceEvent.requestCode after a successful upload; -1 when the extra is
     * absent.
     */
    private long mRequestCode = 0L;
    private int mAboutLuxure = -1;
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Built lazily the first time a crop is confirmed and reused afterwards; a successful upload
     * cancels it and sets it to null.
     */
    private EditPhotoDialog mEditPhotoDialog = null;
    /**
     * Passes null through when no file can be made; takePic then finishes the activity.
     */
    private static Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyMasonCameraApp");
        // This location works best if you want the created images to be shared between applications and persist after your app has been uninstalled.
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            // Returns null when the directory cannot be created. getOutputMediaFileUri
            // then returns null as well.
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // The file name is fixed, so each capture overwrites the same file; this lets
        // onRestoreInstanceState and onActivityResult rebuild fileUri by calling this again
        // instead of saving it.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_MASON_COM_198617.jpg");

        return mediaFile;
    }
    /**
     * Compared against mAboutLuxure to choose the edit-dialog variant and whether its photo type
     * overrides the service code.
     */
    public static final int TODO_ACTIVITY_PHOTO = 1;
    public static final int TODO_LUXURY_PHOTO = 2;
    public static final int TODO_MOMENT_PHOTO = 3;
    /**
     * Compared against mServiceInfo: the cropped bitmap is posted to subscribers and never
     * uploaded.
     */
    public static final int PHOTO_JUST_GET_NEVER_UPLOAD = -1;

    /**
     * Request codes that tell camera and picker results apart in onActivityResult.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK = 101;
    /**
     * Where the camera writes its photo; may be null after the activity is recreated, and is then
     * rebuilt from the fixed path.
     */
    private Uri fileUri = null;

    /**
     * Shared by the canUploadPhoto checks, while uploadPhoto makes a new HttpHelper for every
     * request.
     */
    HttpHelper httpHelper = new HttpHelper();
    /**
     * 1 opens the camera and 0 the picker on the next resume, and any other value shows the choice
     * dialog; Integer.MIN_VALUE marks the request as handled, so later resumes, such as returning
     * from the camera, do nothing.
     */
    private int showCameraIntent = -1;
    /**
     * Set whenever the camera or picker is launched and never cleared here; it decides whether
     * onSaveInstanceState writes its marker.
     */
    private boolean isCallSystem = false;
    private boolean canEditPhoto = false;

    @Override
    protected void initUI() {
        // The toolbar stays hidden until startHandleBitmap has an image ready to crop.
        mTitleContainer = findViewById(R.id.tool_bar_container);
        mTitleContainer.setVisibility(View.GONE);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_background)));
        Intent intent = getIntent();
        // Assumes the launch intent carries an extras bundle.
        Bundle b = intent.getExtras();
        mDefaultCount = b.getInt(EXTRA_SELECT_COUNT, 1);
        int mode = b.getInt(EXTRA_SELECT_MODE, MODE_SINGLE);
        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            resultList = b.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
        }
        mServiceInfo = b.getInt(PHOTO_COMMAND_FROM, 15);
        mRequestCode = b.getLong(PHOTO_COMMAND_REQUEST_CODE, -1);
        mAlbumType = b.getInt(PHOTO_COMMAND_FROM_ARGS, -1);
        mAboutLuxure = b.getInt(PHOTO_COMMAND_CHOICE, -1);

        // Example: no album type (-1) with service code 49 gives 1; service 49 with album type 3,
        // or service 15 with no album type, gives 0.
        if (mAlbumType != -1 || mServiceInfo != 49) {
            mPrivateInfo = 0;
        } else {
            mPrivateInfo = 1;
        }

        // Only stored here; onResume acts on it.
        showCameraIntent = b.getInt(EXTRA_SHOW_CAMERA_INTENT, -1);
        canEditPhoto = b.getBoolean(EXTRA_CAN_EDIT_PHOTO, false);
        noNeedDesc = b.getBoolean(UPLOAD_PHOTO_WITHOUT_DESC, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button, while a file-based crop is showing and editing is allowed,
        // reopens the last source instead of leaving; every other case goes to the superclass.
        boolean isReturnSelectImageFragment = false;
        if (item.getItemId() == android.R.id.home) {
            if (isCropPhoto && canEditPhoto) {
                repickedImage();
                isCropPhoto = false;
                isReturnSelectImageFragment = true;
            }
        }
        if (!isReturnSelectImageFragment) {
            return super.onOptionsItemSelected(item);
        }
        return isReturnSelectImageFragment;
    }
    /**
     * Set only by the File overload of startCrop, not the Uri overload, and cleared when a crop
     * button is pressed.
     */
    private boolean isCropPhoto = false;

    /**
     * Sets both flags before launching so onSaveInstanceState and repicking see the camera as the
     * current source; if no output file can be created the activity finishes.
     */
    private void takePic() {
        isCallSystem = true;
        isOnCamera = true;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        if (fileUri == null) {
            finish();
            return;
        }
        // With EXTRA_OUTPUT the camera writes its image to fileUri, so onActivityResult reads the
        // file and ignores the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Requests any image type; CATEGORY_OPENABLE limits results to content that can be opened as a
     * stream, and the chosen Uri comes back under request code 101.
     */
    private void showPicPicer() {
        isOnCamera = false;
        isCallSystem = true;
        Intent picPicker = new Intent(Intent.ACTION_GET_CONTENT);
        picPicker.setType("image/*");
        picPicker.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(picPicker, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK);
    }

    private void showSelectDialog() {
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this);
        selectPhotoDialog.setItemListener(this);
        selectPhotoDialog.show();
    }

    @Override
    public void onItemClicked(Dialog dialog, int index) {
        dialog.dismiss();
        if (index == SelectPhotoDialog.SELECT_PHOTO_TAKE_PHOTO) {
            takePic();
        } else if (index == SelectPhotoDialog.SELECT_PHOTO_CHOOSE_PHOTO) {
            showPicPicer();
        } else {
            finish();
        }
    }

    private static final String SAVE_KEY = "photo";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The stored value is never read; onRestoreInstanceState only checks whether the key is
        // present.
        if(isCallSystem) {
            savedInstanceState.putString(SAVE_KEY, "ImageSelectorActivity");
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 恢复调用系统相机/相册前保存的状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The marker means the activity was recreated while the camera or picker was open: fileUri
        // is rebuilt from the fixed path and showCameraIntent is marked handled, so the next
        // onResume does not launch again.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_KEY)) {
            fileUri = getOutputMediaFileUri();
            showCameraIntent = Integer.MIN_VALUE;
            isCallSystem = true;
            // Clearing the bundle first means the superclass restores nothing from it.
            savedInstanceState.clear();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image arrives as a content Uri and goes to the Uri overload of startCrop; a
        // camera result is read from the file behind fileUri.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK) {
            isCallSystem = true;
            if (resultCode == Activity.RESULT_OK) {
                // Image picked, its Uri is in the returned Intent
                Uri fullPhotoUri = data.getData();
                startCrop(fullPhotoUri);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
                // User cancelled the image pick
            } else {
                finish();
                // Image pick failed
            }
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            isCallSystem = true;
            if (resultCode == Activity.RESULT_OK) {
                // Image captured and saved to fileUri specified in the Intent
                if(fileUri == null) {
                    // fileUri is null when the process was recreated without passing through
                    // onRestoreInstanceState; the fixed path names the same file the camera wrote.
                    fileUri = getOutputMediaFileUri();
                }
                if(fileUri == null) {
                    finish();
                } else {
                    // getPath works because fileUri was built with Uri.fromFile and so has the
                    // file scheme.
                    startCrop(new File(fileUri.getPath()));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
                // User cancelled the image capture
            } else {
                // A failed capture, neither OK nor cancelled, reopens the existing edit dialog
                // when editing is allowed instead of finishing.
                if(!canEditPhoto) {
                    finish();
                } else {
                    if(mEditPhotoDialog != null) {
                        mEditPhotoDialog.show();
                    }
                }
                // Image capture failed
            }
        }
    }

    /**
     * 设置截图区域的最小边长，不超过300
     */
    private void setCropLength(Bitmap bitmap) {
        // Scales the image side that fits the screen worst to a screen edge; example on a
        // 1080x1920 screen with a 300x2000 image: width under, height over, so 300*1920/2000 =
        // 288, below the cap; a 2000x3000 image gives 2000*1920/3000 = 1280, capped to 300.
        int mCropLength;
        int w = ScreenUtils.getScreenWidth(this);
        int h = ScreenUtils.getScreenHeight(this);
        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();

        if((imageW >= w) && (imageH >= h)) {
            if((imageW - w) >= (imageH - h)) {
                // Multiplies before dividing in int arithmetic, so the remainder is dropped only
                // once, at the end.
                mCropLength = imageH * w/imageW;
            } else {
                mCropLength = imageW * h/imageH;
            }
        } else if((imageW >= w) && (imageH < h)) {
            mCropLength = imageH * w/imageW;
        } else if((imageW < w) && (imageH >= h)) {
            mCropLength = imageW * h/imageH;
        } else {
            if((w - imageW) >= (h - imageH)) {
                mCropLength = imageW * h/imageH;
            } else {
                mCropLength = imageH * w/imageW;
            }
        }
        mCropLength = mCropLength > 300 ? 300 : mCropLength;
        mCropImageView.setMiniCropLength(mCropLength);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each launching branch sets MIN_VALUE first, so returning from the launched app does not
        // trigger it again.
        if(showCameraIntent == 1) {
            showCameraIntent = Integer.MIN_VALUE;
            takePic();
        } else if(showCameraIntent == 0) {
            showCameraIntent = Integer.MIN_VALUE;
            showPicPicer();
        } else if(showCameraIntent == Integer.MIN_VALUE) {

        } else {
            showCameraIntent = Integer.MIN_VALUE;
            showSelectDialog();
        }
    }

    @Override
    public void onSingleImageSelected(String path) {
        startCrop(new File(path));
    }

    @Override
    public void onImageSelected(String path) {

    }

    @Override
    public void onImageUnselected(String path) {

    }

    @Override
    public void onCameraShot(File imageFile) {
        startCrop(imageFile);
    }

    /**
     * Returns isCallSystem, which turns true at the first camera or picker launch and stays true.
     */
    public boolean isOnCamera(){
        return isCallSystem;
    }

    /**
     * Clears only the source flag, so a later repick opens the picker.
     */
    public void consumeCamera(){
        isOnCamera = false;
    }

    private void startHandleBitmap(Bitmap originalImage) {
        // Shows the toolbar and crop view and sets the minimum crop length from the bitmap's size
        // before handing it to the view.
        mTitleContainer.setVisibility(View.VISIBLE);
        setCropLength(originalImage);
        mCropRootView.setVisibility(View.VISIBLE);
        mCropImageView.setImageBitmap(originalImage);
    }

    /**
     * Shown when an image is under 300 px on a side or could not be decoded; OK reopens the same
     * source and Back finishes the activity.
     */
    private void showAlertDialog() {
        final CustomAlertDialog builder = new CustomAlertDialog(ImageSelectorActivity.this);
        builder.builder().setMsg(R.string.image_selector_small).
                setPositiveButton(R.string.OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if(isOnCamera) {
                    takePic();
                } else {
                    showPicPicer();
                }
            }
        }).setOnPressBackListener(new CustomAlertDialog.OnPressBackListener() {//设置返回键监听事件
            @Override
            public void onBack(Dialog dialog) {
                builder.dismiss();
                finish();
            }
        }).show();
    }

    private void startCrop(File imageFile) {
        try {
            // Decodes from the file alone by passing a null Uri; the Uri overload below does the
            // reverse.
            Bitmap originalImage = BitmapUtil.scaleImage(this, null, imageFile);

            // A null result is treated like an image that is too small.
            if(originalImage == null || originalImage.getWidth() < 300 || originalImage.getHeight() < 300) {
                showAlertDialog();
            } else {
                isCropPhoto = true;
                startHandleBitmap(originalImage);
            }
        } catch (IOException e) {
            // On a read failure the crop flag and toolbar are reset and the error is only logged.
            isCropPhoto = false;
            mTitleContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void startCrop(Uri imageFileUri) {
        try {
            // Hides the toolbar before decoding; this overload never sets isCropPhoto, so the
            // home-button repick stays off for picked images.
            mTitleContainer.setVisibility(View.GONE);
            Bitmap originalImage = BitmapUtil.scaleImage(this, imageFileUri, null);

            if(originalImage == null || originalImage.getWidth() < 300 || originalImage.getHeight() < 300) {
                showAlertDialog();
            } else {
                startHandleBitmap(originalImage);
            }
        } catch (IOException e) {
            mTitleContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @OnClickEvent(ids = {"crop_select", "crop_repick"})
    public void onCropClick(View v) {
        // Either button ends cropping mode.
        isCropPhoto = false;
        // 剪切照片
        if(v.getId() == R.id.crop_select) {
            Bitmap cropbitmap = mCropImageView.getCroppedImage();
            // In no-upload mode the cropped bitmap is posted with isActivity false and the
            // activity closes at once.
            if(mServiceInfo == PHOTO_JUST_GET_NEVER_UPLOAD) {
                CropedServiceEvent cropedServiceEvent = new CropedServiceEvent();
                cropedServiceEvent.code = PHOTO_JUST_GET_NEVER_UPLOAD;
                cropedServiceEvent.cropedBitmap = cropbitmap;
                cropedServiceEvent.isActivity = false;
                EventUtils.post(cropedServiceEvent);
                finish();
            } else {
                // 不需要描述时直接上传
                if (noNeedDesc) {
                    uploadWithoutEdit(cropbitmap);
                } else {
                    if (mEditPhotoDialog == null) {
                        // The variant is chosen only when the dialog is first built; later calls
                        // reuse it whatever the fields hold then.
                        if (mAboutLuxure == TODO_ACTIVITY_PHOTO || mAboutLuxure == TODO_LUXURY_PHOTO) {
                            mEditPhotoDialog = new EditPhotoDialog(this, this, 0, 0, mServiceInfo);
                        } else {
                            if (mAlbumType > -1) {
                                mEditPhotoDialog = new EditPhotoDialog(this, this, 8, 0);
                            } else {
                                mEditPhotoDialog = new EditPhotoDialog(this, this);
                            }
                        }
                    }
                    // Set again on every show because the dialog is reused and gets a new bitmap
                    // each time.
                    mEditPhotoDialog.fragmentManager = getSupportFragmentManager();
                    mEditPhotoDialog.setBitmap(cropbitmap);
                    mEditPhotoDialog.setLetterMaxCount(100);
                    mEditPhotoDialog.setCanEditPhoto(canEditPhoto);
                    mEditPhotoDialog.show();
                }
            }
        } else if(v.getId() == R.id.crop_repick) {
            repickedImage();
        }
    }

    /**
     * Reopens whichever source isOnCamera says was used last.
     */
    private void repickedImage() {
        if (isOnCamera) {
            takePic();
        } else {
            showPicPicer();
        }
    }

    @Override
    public void finish() {
        // Resets the source flag so nothing is reopened while the activity is closing.
        isOnCamera = false;
        super.finish();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.back_button);
        mToolbar.setTitle(R.string.Choose_Preview);
    }

    private void closeLoadingDialog(){
        // Nulling after cancel lets the many success, failure and error paths call this more than
        // once.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * categaryLuxure may be null; failures only close the loading dialog and keep the crop screen
     * open, so the user can confirm again.
     */
    private void uploadPhoto(String about, final Bitmap sendBitmap, @Nullable String categaryLuxure){
        RequestHelper.uploadPhoto(new HttpHelper(), mServiceInfo, mAlbumType, about, sendBitmap, categaryLuxure, new CustomRequestCallBack(mContext) {

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                closeLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                closeLoadingDialog();
                mTitleContainer.setVisibility(View.GONE);
                if(mEditPhotoDialog != null) {
                    mEditPhotoDialog.cancel();
                    mEditPhotoDialog = null;
                }
                // Clears the crop view's parent and drops the view reference before the result is
                // posted and the activity finishes.
                ViewGroup vg = (ViewGroup) mCropImageView.getParent();
                vg.removeAllViews();
                mCropImageView = null;
                CropedServiceEvent cropedServiceEvent = new CropedServiceEvent();
                // Carries requestCode, service code, album type, the bitmap and the server's raw
                // JSON back to subscribers.
                cropedServiceEvent.requestCode = mRequestCode;
                cropedServiceEvent.cropedBitmap = sendBitmap;
                cropedServiceEvent.jsonResult = result;
                cropedServiceEvent.code = mServiceInfo;
                cropedServiceEvent.albumType = mAlbumType;
                EventUtils.post(cropedServiceEvent);

                // Posted after every successful upload, whatever the service code.
                UpdateAvatarEvent updateAvatarEvent = new UpdateAvatarEvent();
                EventUtils.post(updateAvatarEvent);
                ImageSelectorActivity.this.finish();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                closeLoadingDialog();
                // Message preference: the top-level errmsg if it is not empty, otherwise the first
                // entry of errs, otherwise the generic request_failed text.
                if(!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrmsg());
                } else {
                    if(errorBean.getErrs() == null) {
                        ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrmsg());
                    } else {
                        if(errorBean.getErrs().size() > 0) {
                            ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrs().get(0).getErrmsg());
                        } else {
                            ToastUtils.textToast(BaseApplication.getInstance(), R.string.request_failed);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onEditCompleted(final Dialog editPhotoDialog, final String about) {
        final EditPhotoDialog editPhotoDialogDip = (EditPhotoDialog)editPhotoDialog;
        if(mAboutLuxure == TODO_ACTIVITY_PHOTO || mAboutLuxure == TODO_LUXURY_PHOTO) {
            mServiceInfo = editPhotoDialogDip.photoType;
            if(mServiceInfo == 49) {
                mAlbumType = 9;
            } else {
                mAlbumType = -1;
            }
        }

        // Shown before any branch and closed by the upload or check callbacks.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        final String categaryLuxure = editPhotoDialogDip.activityCategory;

        if (mAlbumType == 9) {
            uploadPhoto(about, editPhotoDialogDip.getBitmap(), categaryLuxure);
        } else if (mAlbumType == -1) {
            uploadPhoto(about, editPhotoDialogDip.getBitmap(), categaryLuxure);
        } else {
            Bitmap cropbitmapDip = editPhotoDialogDip.getBitmap();
            if (cropbitmapDip != null) {
                // mPrivateInfo was worked out in initUI and is not recomputed after the overrides
                // above.
                RequestHelper.canUploadPhoto(httpHelper, mPrivateInfo, new CustomRequestCallBack(this) {
                    @Override
                    public void onSuccess(String result) {
                        ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
                        // Only the result string "1" permits the upload; any other result shows
                        // the too-many message.
                        if ("1".equals(resultBean.getResult())) {
                            uploadPhoto(about, editPhotoDialogDip.getBitmap(), categaryLuxure);
                        } else {
                            ToastUtils.textToast(BaseApplication.getInstance(), R.string.image_selector_many);
                            closeLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        super.onFailure(e, msg);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        closeLoadingDialog();
                        if (errorBean.getErrs() == null) {
                            ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrmsg());
                        } else {
                            if (errorBean.getErrs().size() > 0) {
                                ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrs().get(0).getErrmsg());
                            } else {
                                ToastUtils.textToast(BaseApplication.getInstance(), R.string.request_failed);
                            }
                        }
                    }
                });
            } else {
                // With no bitmap the check is skipped and the upload is called with null.
                uploadPhoto(about, null, categaryLuxure);
            }
        }
    }

    @Override
    public void onEditPhoto(int itemPosition) {
        // Item 1 means camera; every other position opens the picker.
        mEditPhotoDialog.dismiss();
        if(itemPosition == 1) { //拍照
            takePic();
        } else { //选相册
            showPicPicer();
        }
    }
    private boolean noNeedDesc = false;
    /**
     * 不需要进行描述上传
     */
    public void uploadWithoutEdit(final Bitmap cropbitmap) {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        if (cropbitmap != null) {
            RequestHelper.canUploadPhoto(httpHelper, mPrivateInfo, new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
                    if ("1".equals(resultBean.getResult())) {
                        uploadPhoto("", cropbitmap, null);
                    } else {
                        ToastUtils.textToast(BaseApplication.getInstance(), R.string.image_selector_many);
                        closeLoadingDialog();
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    super.onFailure(e, msg);
                    closeLoadingDialog();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    closeLoadingDialog();
                    if (errorBean.getErrs() == null) {
                        ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrmsg());
                    } else {
                        if (errorBean.getErrs().size() > 0) {
                            ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrs().get(0).getErrmsg());
                        } else {
                            ToastUtils.textToast(BaseApplication.getInstance(), R.string.request_failed);
                        }
                    }
                }
            });
        }
    }
}
