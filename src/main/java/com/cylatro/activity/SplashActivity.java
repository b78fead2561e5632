package com.cylatro.activity;

import android.view.View;

import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

/**
 * The entry page for a signed-out user: sign in or sign up.
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity {

    @OnClickEvent(ids = "btnSignIn")
    public void signIn(View v) {
        openPage("Login");
    }

    @OnClickEvent(ids = "btnSignUp")
    public void signUp(View v) {
        openPage("Register");
    }
}
