/*
 * Runs a two-stage Facebook sign-in from the entry page. LoginManager reports to this activity
 * through callbackManager, which learns of the login result only when onActivityResult passes it
 * on. onSuccess then asks the Graph API for the profile. onCompleted stores that profile in the
 * FacebookBean singleton and sends its id and token to the backend. The plain sign-in and sign-up
 * buttons just open pages by name, and a failed or cancelled Facebook step shows the same toast.
 */
package com.cylatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.cylatro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * The entry page for a signed-out user: sign in or sign up, or either with Facebook. A Facebook
 * id the backend knows signs in; an unknown one opens Register, pre-filled from FacebookBean.
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity implements FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback {

    @BindViewById(id = "btnFacebook")
    private Button mButtonFacebook;

    /**
     * Created with the activity, so it exists before initUI registers the login callback and
     * before any result arrives.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    private HttpHelper httpHelper = new HttpHelper();

    @Override
    protected void initUI() {
        // The button is only ever made visible here; when the flag is false, the visibility set by
        // the layout stays.
        if (mResources.getBoolean(R.bool.splash_has_face_book_button)) {
            mButtonFacebook.setVisibility(View.VISIBLE);
        }
        // Routes LoginManager results through callbackManager to this activity's onSuccess,
        // onCancel and onError.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        // Opened after a stream conflict (XMPPReconnectionListener marks the cached user): says why.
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

    @OnClickEvent(ids = "btnFacebook")
    public void signInWithFacebook(View v) {
        // Gender and birthday are requested because onCompleted copies those fields into
        // FacebookBean for the register steps.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_gender", "user_birthday"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this hand-off, the result of the Facebook login screen never reaches onSuccess,
        // onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signed in to Facebook: asks for the fields the register steps read.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        // Passing this makes onCompleted receive the reply when the Graph request finishes.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
        Bundle parameters = new Bundle();
        // Limits the reply to the five keys onCompleted reads; optString returns an empty string
        // for any key the reply lacks.
        parameters.putString("fields", "id,first_name,gender,birthday,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        ToastUtils.textToast(mContext, R.string.splash_facebook_failed);
    }

    @Override
    public void onError(FacebookException error) {
        ToastUtils.textToast(mContext, R.string.splash_facebook_failed);
    }

    @Override
    public void onCompleted(JSONObject me, GraphResponse response) {
        // A null profile means the Graph call returned no data, so nothing is stored or sent to
        // the backend.
        if (me == null) {
            ToastUtils.textToast(mContext, R.string.splash_facebook_failed);
            return;
        }
        FacebookBean facebookBean = FacebookBean.getInstance();
        facebookBean.setFacebook_id(me.optString("id"));
        // The token is taken from the request that produced this reply, which carries the login's
        // access token.
        facebookBean.setFacebook_token(response.getRequest().getAccessToken().getToken());
        facebookBean.setFirst_name(me.optString("first_name"));
        facebookBean.setGender(me.optString("gender"));
        facebookBean.setBirthday(me.optString("birthday"));
        facebookBean.setEmail(me.optString("email"));
        RequestHelper.loginFB(httpHelper, facebookBean.getFacebook_id(), facebookBean.getFacebook_token(), null, null, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // The user is cached before the main page opens, so pages opened from there can
                // read it from CacheUtils.
                CacheUtils.getInstance().setUserBean(JSON.parseObject(result, UserBean.class));
                ActivityUtils.openPageMain(mContext, true, mResources.getBoolean(R.bool.app_support_pattern_lock));
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // No member has this Facebook id yet: sign up with it.
                openPage("Register");
            }
        });
    }
}
