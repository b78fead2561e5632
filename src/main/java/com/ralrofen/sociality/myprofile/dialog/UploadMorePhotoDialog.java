/*
 * Shown after a photo upload, this dialog displays the newest picture of the chosen album with a
 * hint of how many more may be uploaded. It offers three buttons: take another photo, pick one
 * from the library, or finish. The album type comes in through the fragment arguments set by
 * getInstance and drives both the hint and the bundle sent to the ImageSelector page. Each button
 * press stamps a fresh request code on the bundle and the attached activity, dismisses the dialog
 * and reports the choice to the optional listener. Dismissal also clears the activity's reference
 * to this dialog.
 */
package com.ralrofen.sociality.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.taurus.AddPhotoActivityTaurus;

import java.util.LinkedList;

public class UploadMorePhotoDialog extends DialogFragment{
    private Context mContext;
    /**
     * Public back reference set by the caller. This dialog writes its requestCode and
     * mUploadMorePhotoDialog fields, and nulls the reference on dismiss.
     */
    public AddPhotoActivityTaurus mActivityTaurus;
    @BindViewById(id = "ivUploadedPhoto")
    private SimpleDraweeView ivUploadedPhoto;
    @BindViewById(id = "tvLeft")
    private TextView tvLeft;
    /**
     * 0 is the public album, 1 the private album and 2 the extra pictures under key "9"; -1 skips
     * the view setup.
     */
    private int photoType;
    public static final String ARG_PHOTO_TYPE = "arg_photo_type";
    /**
     * The type goes through the arguments bundle, which a DialogFragment keeps when it is
     * re-created.
     */
    public static UploadMorePhotoDialog getInstance(int type) {
        UploadMorePhotoDialog mUploadMorePhotoDialog = new UploadMorePhotoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PHOTO_TYPE, type);
        mUploadMorePhotoDialog.setArguments(bundle);
        return mUploadMorePhotoDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // The title is removed and the window background made fully transparent, so only the
        // layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_upload_more_photos, container);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without arguments, photoType keeps its default of 0, the public album.
        if (getArguments() != null) {
            photoType = getArguments().getInt(ARG_PHOTO_TYPE);
        }
        if (-1 != photoType) {
            initView();
        }
    }

    private void initView() {
        tvLeft.setVisibility(View.VISIBLE);
        UserProfileBean userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
        LinkedList<PictureBean> pictureList = null;
        int limitUploadPhotosSize;
        int leftUploadPhotosSize;
        // Example: a limit of 6 with 4 stored pictures leaves 2, shown as "You can upload up to 2
        // more". With 6 or more stored, the result is 0 or less and the hint is hidden. Types
        // outside 0 to 2 leave pictureList null, so no image is loaded.
        switch (photoType) {
            case 0: // public album
                limitUploadPhotosSize = mContext.getResources().getInteger(R.integer.public_album_num);
                leftUploadPhotosSize = limitUploadPhotosSize - CacheUtils.getInstance().getUserBean().getPictures().size();
                if (leftUploadPhotosSize < 1) {
                    tvLeft.setVisibility(View.GONE);
                } else {
                    tvLeft.setVisibility(View.VISIBLE);
                    tvLeft.setText("You can upload up to " + leftUploadPhotosSize + " more");
                }
                pictureList = CacheUtils.getInstance().getUserBean().getPictures();
                break;
            case 1: // private album
                limitUploadPhotosSize = mContext.getResources().getInteger(R.integer.private_album_num);
                leftUploadPhotosSize = limitUploadPhotosSize - CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size();
                if (leftUploadPhotosSize < 1) {
                    tvLeft.setVisibility(View.GONE);
                } else {
                    tvLeft.setVisibility(View.VISIBLE);
                    tvLeft.setText("You can upload up to " + leftUploadPhotosSize + " more");
                }
                pictureList = userProfileBean.getPrivate_pictures();
                break;
            case 2: // extra pictures under key "9"
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(mContext.getResources().getString(R.string.dialog_upload_more_photos_tips_left));
                // The cast throws ClassCastException if the list stored under "9" is another List
                // type. A missing key leaves pictureList null.
                pictureList = (LinkedList<PictureBean>) userProfileBean.getExtra_pictures().get("9");
                break;
        }
        if (pictureList != null) {
            // getLast throws NoSuchElementException on an empty list, so the album must hold at
            // least one picture here.
            PictureBean uploadedPhoto = pictureList.getLast();
            PhotoLoader.setCropPictureSmall(ivUploadedPhoto, uploadedPhoto.getPicture(), null);
        }
    }

    /**
     * Recomputes the hint from the cache, then replaces the image with the given picture. The
     * injected views must exist, so call this only after onCreateView.
     */
    public void showPicture(PictureBean pb) {
        initView();
        PhotoLoader.setCropPictureSmall(ivUploadedPhoto, pb.getPicture(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Full width, with height wrapping the content; set in onStart, after the dialog
            // window exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClickEvent(ids = {"btnTakePhoto", "btnChooseFromLibrary", "btnDone"})
    public void onClickEvent(View v) {
        int i = v.getId();
        Bundle b = new Bundle();
        String operateType = "";
        // The current time in milliseconds serves as the request code, written to both the bundle
        // and the activity so they hold the same value.
        long requestCode = System.currentTimeMillis();
        if (mActivityTaurus != null) {
            mActivityTaurus.requestCode = requestCode;
        }
        b.putLong("ImageSelectorRequestCode",
                requestCode);
        // Types 1 and 2 share call-from 49. Type 2 adds args 9, the same number initView uses as
        // the extra-pictures key.
        switch (photoType) {
            case 0:
                b.putInt("ImageSelectorCallFrom",
                        15);
                break;
            case 1:
                b.putInt("ImageSelectorCallFrom",
                        49);
                break;
            case 2:
                b.putInt("ImageSelectorCallFrom",
                        49);
                b.putInt("ImageSelectorCallFromArgs", 9);
                break;
        }
        // The two upload buttons differ only in show_camera_intent: 1 from take-photo, 0 from
        // library.
        if (i == R.id.btnTakePhoto) {
            b.putInt("show_camera_intent", 1);
            ActivityUtils.openPage(mContext,
                    "ImageSelector", b);
            operateType = OPERATE_TYPE_UPLOAD_MORE;
            dismiss();
        } else if (i == R.id.btnChooseFromLibrary) {
            b.putInt(
                    "show_camera_intent",
                    0);
            ActivityUtils.openPage(mContext,
                    "ImageSelector", b);
            operateType = OPERATE_TYPE_UPLOAD_MORE;
            dismiss();
        } else if (i == R.id.btnDone) {
            operateType = OPERATE_TYPE_DONE;
            dismiss();
        }
        // Runs after dismiss for all three buttons. Any other id would report the empty string.
        if (mListener != null) {
            mListener.onOperateClick(operateType);
        }
    }

    public static final String OPERATE_TYPE_DONE = "done";
    public static final String OPERATE_TYPE_UPLOAD_MORE = "upload_more";

    @Override
    public void dismiss() {
        super.dismiss();
        if (mActivityTaurus != null) {
            mActivityTaurus.mUploadMorePhotoDialog = null;
        }
        mActivityTaurus = null;
    }

    public OnOperateClickListener mListener;
    public interface OnOperateClickListener {
        /**
         * @param operateType OPERATE_TYPE_DONE or OPERATE_TYPE_UPLOAD_MORE
         */
        void onOperateClick(String operateType);
    }

    @Override
    public void onDetach() {
        release();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Called from both onDetach and onDestroy; dropping the listener a second time has no effect.
     */
    private void release() {
        if (mListener != null) {
            mListener = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
