/*
 * Callbacks that the host activity implements so the setup fragments can report a skip, a finished
 * photo upload and a completed profile.
 */
package com.ralrofen.sociality.main.callback;

import android.view.View;

/**
 * Description：InitUserProfileActivity的回调
 */
public interface OnInitUserProfileListener {
    void onSkipClickListener(View view);           // 点击跳过的回调

    void onPhotoUploadedSuccessful();               // 图片上传成功的回调

    void onCompletedProfileListener();               // 编辑资料填写完成的回调
}
