/*
 * Validates an e-mail address typed into one field and, when it passes, sends a password-reset
 * request through RequestHelper.forgotPassword while a progress dialog shows. Both the confirm
 * button and the keyboard's Go action lead to sendEmail. Every local check and every server reply
 * ends in showResult, which writes one line under the field, in red for errors. A transport
 * failure only closes the dialog and leaves the rest to the inherited callback handling.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.usercenter.R;

/**
 * Forgot password: sends the account's e-mail address to forget_password and shows the outcome
 * under the field.
 */
@BindLayoutById(layoutId = "activity_forgot_psw")
public class ForgotPswActivity extends ToolbarActivity implements TextView.OnEditorActionListener {

    @BindViewById(id = "forgot_psw_email")
    private EditText mEditTextEmail;

    @BindViewById(id = "forgot_psw_result")
    private TextView mTextViewResult;

    private HttpHelper httpHelper = new HttpHelper();

    private CustomProgressDialog loadingDialog;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.forgot_psw_title);
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    @Override
    protected void initUI() {
        // Created once here; sendEmail shows it, and every callback branch below cancels it, so it
        // does not stay up after a reply.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mEditTextEmail.setOnEditorActionListener(this);
    }

    @Override
    @OnClickEvent(ids = {"forgot_psw_confirm_btn"})
    public void onClick(View v) {
        if (v.getId() == R.id.forgot_psw_confirm_btn) {
            sendEmail();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action sends; returning false for other actions leaves them to the default
        // editor handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            sendEmail();
            return true;
        }
        return false;
    }

    private void sendEmail() {
        // Trimmed so that spaces around a pasted address neither fail the format check nor reach
        // the server.
        final String email = mEditTextEmail.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            showResult(getString(R.string.Register_Step3_No_Email), true);
            return;
        }
        // Checked only after emptiness, so a blank field gets the missing-address message rather
        // than the bad-format one.
        if (!StringUtils.emailFormat(email)) {
            showResult(getString(R.string.Register_Step3_Error_Email), true);
            return;
        }
        loadingDialog.show();
        RequestHelper.forgotPassword(httpHelper, email, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                loadingDialog.cancel();
                // The success text is formatted with the address, so the user sees which mailbox
                // the reset went to.
                showResult(getString(R.string.forgot_psw_sent, email), false);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                loadingDialog.cancel();
                showResult(errorBean.getErrmsg(), true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.cancel();
                // The result line is left as it was; the inherited handling deals with the
                // failure.
                super.onFailure(error, msg);
            }
        });
    }

    private void showResult(String text, boolean isError) {
        mTextViewResult.setText(text);
        // Opaque red for errors, the theme's text colour otherwise.
        mTextViewResult.setTextColor(isError ? 0xffe53935 : mEditTextEmail.getCurrentTextColor());
        // Set visible on each call, so the first result of any kind reveals the line, and nothing
        // here hides it again.
        mTextViewResult.setVisibility(View.VISIBLE);
    }
}
