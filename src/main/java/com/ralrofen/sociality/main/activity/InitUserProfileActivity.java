/*
 * Runs the new-user setup flow: it takes an about-bean from the launching intent and fills
 * lnlContentView with either the profile-completion fragment or the photo-upload fragment. When a
 * cached user exists, the choice depends on a boolean resource, whether that user already has
 * pictures, and a per-user skipped flag in shared preferences. The fragments report back through
 * OnInitUserProfileListener. After the photo step the completion fragment is shown only if one of
 * the three about texts is empty; otherwise the activity finishes.
 */
package com.ralrofen.sociality.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.callback.OnInitUserProfileListener;
import com.ralrofen.sociality.main.fragment.CompleteProfileFragment;
import com.ralrofen.sociality.main.fragment.UploadPhotoFragment;

/**
 * Description：新用户初始化activity
 */
@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivity extends BaseActivity implements OnInitUserProfileListener {
    public static final String ARG_USER_PROFILE_ABOUT_BEAN = "arg_user_profile_about_bean";
    /**
     * Read by initUI and onPhotoUploadedSuccessful, so getExtraData must have filled it before
     * either runs; it stays null when the extra is absent.
     */
    private UserProfileAboutBean aboutBean;             // intent传过来的userProfileAboutBean
    /**
     * Built once in initUI and reused by every later replace, so the same instance and its
     * arguments are shown whichever path leads to it.
     */
    private CompleteProfileFragment mCompleteProfileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because Android only accepts window features before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            aboutBean = (UserProfileAboutBean) intent.getSerializableExtra(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN);
        }
    }

    @Override
    protected void initUI() {
        // 状态栏和导航栏透明，全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);

        mCompleteProfileFragment = CompleteProfileFragment.newInstance(aboutBean);

        UserBean userBean = CacheUtils.getInstance().getUserBean();

        // 是否需要使用编辑资料模块
        boolean isNeedEditProfile = getResources().getBoolean(R.bool.is_indie_app_need);
        // With no cached user nothing is placed in lnlContentView.
        if (userBean != null) {
            if (isNeedEditProfile) {    // 需要使用编辑资料模块，直接加载
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            } else {
                // The flag key is per user, e.g. usr_id 42 reads "42_isSkipped", defaulting to
                // false when never written.
                SharedPreferences pre = getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                boolean isSkipped = pre.getBoolean(userBean.getUsr_id() + "_isSkipped", false);
                // A user with at least one picture skips the upload step and goes straight to the
                // completion form.
                if (userBean.getPictures() != null && userBean.getPictures().size() > 0) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
                } else {  // 用户未上传头像，首先显示上传头像页面
                    if (isSkipped) {    // 用户上传头像的动作已被跳过
                        // The return stops the upload fragment from replacing what
                        // onPhotoUploadedSuccessful just showed, or from being committed after
                        // finish().
                        onPhotoUploadedSuccessful();
                        return;
                    }
                    UploadPhotoFragment uploadPhotoFragment = new UploadPhotoFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, uploadPhotoFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onSkipClickListener(View view) {
        onPhotoUploadedSuccessful();
    }

    @Override
    public void onPhotoUploadedSuccessful() {
        // Any one empty text is enough, e.g. headline "Hi", about_me "" and about_my_match "x"
        // shows the form; only when all three are non-empty does the activity finish.
        if (TextUtils.isEmpty(aboutBean.getHeadline()) || TextUtils.isEmpty(aboutBean.getAbout_me()) || TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    public void onCompletedProfileListener() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never closes this screen and it ends only
        // through finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
