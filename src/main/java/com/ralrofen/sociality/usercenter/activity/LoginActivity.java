/*
 * Checks that both sign-in fields are filled, then calls RequestHelper.login and hands the reply
 * to signInCallBack. On success the parsed UserBean, with the typed password put back in, is
 * cached and the main page opens. On a server error the message appears in the prompt line, and
 * errcode 101 adds a reactivation dialog. Reactivation calls RequestHelper.enableAccount with the
 * same username and password and a fresh signInCallBack, so its reply follows the same path. The
 * confirm button and the password field's Go action both start login; the other two buttons open
 * pages by name.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.usercenter.R;

/**
 * Sign-in page: username + password, then the main page; a held account may be reactivated.
 * Links to "ForgotPsw" and "Register".
 */
@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends ToolbarActivity implements TextView.OnEditorActionListener {

    @BindViewById(id = "login_username")
    private EditText mEditTextUsername;

    @BindViewById(id = "login_password")
    private EditText mEditTextPassword;

    @BindViewById(id = "login_error_prompt")
    private TextView mTextViewErrorPrompt;

    private HttpHelper httpHelper = new HttpHelper();

    private CustomProgressDialog loadingDialog;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.Sign_in);
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    @Override
    protected void initUI() {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        // Only the password field gets the listener, so Go on the keyboard signs in from the last
        // field, while the username field keeps default editor behaviour.
        mEditTextPassword.setOnEditorActionListener(this);
    }

    @Override
    @OnClickEvent(ids = {"login_confirm_btn", "login_forgot_password", "login_register"})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.login_confirm_btn) {
            login();
        } else if (i == R.id.login_forgot_password) {
            openPage("ForgotPsw");
        } else if (i == R.id.login_register) {
            openPage("Register");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            login();
            return true;
        }
        return false;
    }

    private void login() {
        // The username is trimmed but the password is not, so spaces typed in a password are sent
        // exactly as typed.
        String username = mEditTextUsername.getText().toString().trim();
        final String password = mEditTextPassword.getText().toString();
        // Either field being empty stops here without a request, and the prompt shows login_empty.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            showErrorPrompt(getString(R.string.login_empty));
            return;
        }
        // Clearing the old prompt first means only an error from this attempt can be shown.
        hideErrorPrompt();
        loadingDialog.show();
        // The callback is built per attempt so it captures this attempt's username and password.
        RequestHelper.login(httpHelper, username, password, null, null, signInCallBack(username, password));
    }

    /**
     * Signs the member in with the reply of login or enable_account; a held account (errcode
     * 101) is offered reactivation.
     */
    private CustomRequestCallBack signInCallBack(final String username, final String password) {
        return new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                loadingDialog.cancel();
                UserBean userBean = JSON.parseObject(result, UserBean.class);
                // The re-login after an expired session reads the password back from the cache.
                userBean.setPassword(password);
                // Cached before the main page opens, so the cache already holds the signed-in user
                // when that page starts.
                CacheUtils.getInstance().setUserBean(userBean);
                // The third argument is read from the app_support_pattern_lock boolean resource
                // rather than hard-coded.
                ActivityUtils.openPageMain(mContext, true, mResources.getBoolean(R.bool.app_support_pattern_lock));
            }

            @Override
            public void onError(ErrorBean errorBean) {
                loadingDialog.cancel();
                // The server's message is shown for every error code, including 101, before the
                // dialog appears.
                showErrorPrompt(errorBean.getErrmsg());
                if ("101".equals(errorBean.getErrcode())) {
                    new CustomAlertDialog(mContext).builder().setMsg(R.string.login_reactivate_ask)
                            .setPositiveButton(R.string.login_reactivate, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The progress dialog reappears for the reactivation request,
                                    // and the new callback cancels it just as the first one did.
                                    loadingDialog.show();
                                    // A new callback rather than this one is used, so the
                                    // enable_account reply is handled exactly like a login reply,
                                    // including the 101 branch.
                                    RequestHelper.enableAccount(httpHelper, username, password, signInCallBack(username, password));
                                }
                            }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.cancel();
                // The prompt line stays hidden here, since login cleared it before the request.
                super.onFailure(error, msg);
            }
        };
    }

    private void showErrorPrompt(String content) {
        mTextViewErrorPrompt.setText(content);
        mTextViewErrorPrompt.setVisibility(View.VISIBLE);
    }

    private void hideErrorPrompt() {
        // The text is cleared as well as hidden, so a stale message cannot reappear if the view is
        // later made visible without new text.
        mTextViewErrorPrompt.setText("");
        mTextViewErrorPrompt.setVisibility(View.GONE);
    }
}
