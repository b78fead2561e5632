package com.cylatro.activity;

import android.view.View;

import com.cylatro.R;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

/**
 * The entry page for a signed-out user: sign in or sign up.
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity {

    /**
     * Opened after a stream conflict (XMPPReconnectionListener marks the cached user): says why.
     */
    @Override
    protected void initUI() {
        UserBean user = CacheUtils.getInstance().getUserBean();
        if (user != null && user.isConflict()) {
            ToastUtils.textToast(this, R.string.splash_signed_in_elsewhere);
        }
    }

    @OnClickEvent(ids = "btnSignIn")
    public void signIn(View v) {
        openPage("Login");
    }

    @OnClickEvent(ids = "btnSignUp")
    public void signUp(View v) {
        openPage("Register");
    }
}
