/*
 * Shows three tappable text options (take photo, choose photo, cancel) and reports each tap to one
 * listener as an integer index. The layout is set and the clicks are wired in the constructor, so
 * the dialog can be used as soon as it is built. Cancel and the back key both cancel the dialog
 * and report the same index, while the two photo options leave it open for the listener to close.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    private TextView cancel;//取消
    private TextView choosePhoto;//选择相册
    private TextView takePhoto;//拍照

    /**
     * Indexes passed to onItemClicked; a cancel tap and a back press both report 2.
     */
    public static final int SELECT_PHOTO_TAKE_PHOTO = 0;
    public static final int SELECT_PHOTO_CHOOSE_PHOTO = 1;
    public static final int SELECT_PHOTO_BACK_KEY = 2;

    private OnItemListener mItemListener;

    public SelectPhotoDialog(Context context) {
        this(context, R.style.popup_dialog);
    }

    public SelectPhotoDialog(Context context, int themeResId) {
        super(context, themeResId);

        mItemListener = null;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_my_profile_select_photo);

        takePhoto = (TextView) findViewById(R.id.dialog_tv_take_photo);
        takePhoto.setOnClickListener(this);

        choosePhoto = (TextView) findViewById(R.id.dialog_tv_choose_photo);
        choosePhoto.setOnClickListener(this);

        cancel = (TextView) findViewById(R.id.dialog_tv_cancel);
        cancel.setOnClickListener(this);
    }

    public void setItemListener(OnItemListener itemListener) {
        mItemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        // The photo options don't close the dialog; the listener receives the dialog so it can
        // dismiss it itself.
        if (v.getId() == R.id.dialog_tv_take_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_TAKE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_choose_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_CHOOSE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_cancel) {
            cancel();
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: cancels first, then notifies with the back-key
        // index, the same as a cancel tap, so the listener sees an already-cancelled dialog.
        cancel();
        if (mItemListener != null) {
            mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
        }
    }

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int index);
    }
}
