/*
 * Changes the account's e-mail address. The current address is shown from the cached user bean,
 * and the new address and password are sent with changeEmail when the OK menu item is chosen.
 * Input is checked locally first: a non-empty address and a password of at least 6 characters. The
 * progress dialog covers the request and is dismissed in all three callbacks. Only on success is
 * the cached user bean given the new address and persisted, and then the page closes.
 */
package com.ralrofen.sociality.setting.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulEdittext;
import com.ralrofen.sociality.setting.R;

/**
 * Changes the account's e-mail address; the server checks the current password (reset_email).
 */
@BindLayoutById(layoutId = "activity_setting_reset_email")
public class SettingResetEmail extends ToolbarActivity {

    @BindViewById(id = "textview_current_email")
    TextView mTextViewCurrentEmail;
    @BindViewById(id = "beautifuledittext_email")
    BeautifulEdittext mBeautifulEdittextEmail;
    @BindViewById(id = "beautifuledittext_password")
    BeautifulEdittext mBeautifulEdittextPassword;
    @BindViewById(id = "textview_forgot_password")
    TextView mTextViewForgotPwd;
    /**
     * Created in initUI and shown only while changeEmail is running.
     */
    CustomProgressDialog mLoadingNormalDialog;
    HttpHelper httpHelper = new HttpHelper();

    @Override
    protected void initUI() {
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        // The current address is read once, when the page is set up, from the cached user bean.
        mTextViewCurrentEmail.setText(getString(R.string.setting_email_current,
                CacheUtils.getInstance().getUserBean().getEmail()));
        mTextViewForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openPage(SettingResetEmail.this, "ForgotPsw");
            }
        });
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set in onStart, so it is applied each time the page becomes visible.
        mToolbar.setTitle(R.string.setting_change_email);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Hides the keyboard on back so it doesn't stay open over the previous page.
            ScreenUtils.hideSoftKeyboardIfShow(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The OK item is made visible every time the menu is prepared.
        menu.findItem(R.id.action_setting_ok).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the OK item is handled here; every other item goes to the base class.
        if (item.getItemId() != R.id.action_setting_ok) {
            return super.onOptionsItemSelected(item);
        }
        // The e-mail is trimmed but the password is not, so spaces in the password count toward
        // its length.
        final String email = mBeautifulEdittextEmail.getContent().trim();
        String password = mBeautifulEdittextPassword.getContent();
        // The e-mail is checked first and only for emptiness, not for format. A password like
        // "12345", with 5 characters, is then rejected as too short.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.textToast(this, R.string.Register_Step3_No_Email);
        } else if (password.length() < 6) {
            ToastUtils.textToast(this, R.string.Register_Step3_Less_Password);
        } else {
            mLoadingNormalDialog.show();
            ScreenUtils.hideSoftKeyboardIfShow(this);
            RequestHelper.changeEmail(httpHelper, email, password, new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    mLoadingNormalDialog.dismiss();
                    ToastUtils.textToast(SettingResetEmail.this, R.string.setting_email_updated);
                    // The cache is changed only after the server accepted the change, using the
                    // trimmed address captured above.
                    CacheUtils.getInstance().getUserBean().setEmail(email);
                    // Called after setEmail so that the stored copy of the user bean holds the new
                    // address.
                    CacheUtils.getInstance().updateUserBean();
                    finish();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    mLoadingNormalDialog.dismiss();
                    ToastUtils.textToast(SettingResetEmail.this, errorBean.getErrmsg());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    mLoadingNormalDialog.dismiss();
                }
            });
        }
        // OK returns true even when a check fails, so the item always counts as handled.
        return true;
    }
}
