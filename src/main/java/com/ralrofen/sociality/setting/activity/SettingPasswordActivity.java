/*
 * Lets the user change their password by entering the old one, a new one and the new one again,
 * then tapping the toolbar's OK item. Input is checked locally: the new password must be at least
 * six characters and equal to the confirmation. Only then is RequestHelper.changePsw called with
 * all three values while a progress dialog is shown. On success the new password is saved in the
 * cached user bean and persisted, and the screen closes; on error the server's message is shown
 * and the user can retry. A link opens the forgotten-password page.
 */
package com.ralrofen.sociality.setting.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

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

@BindLayoutById(layoutId = "activity_setting_password")
public class SettingPasswordActivity extends ToolbarActivity {

    @BindViewById(id = "beautifuledittext_original_pwd")
    BeautifulEdittext mBeautifulEdittextOriginalPwd;
    @BindViewById(id = "beautifuledittext_new_pwd")
    BeautifulEdittext mBeautifulEdittextNewPwd;
    @BindViewById(id = "beautifuledittext_confirm_pwd")
    BeautifulEdittext mBeautifulEdittextConfirmPwd;
    @BindViewById(id = "textview_forgot_password")
    TextView mTextViewForgotPwd;
    CustomProgressDialog mLoadingNormalDialog;
    HttpHelper httpHelper = new HttpHelper();
    SettingPasswordActivity mContext;
    InputMethodManager mInputMethodManager;

    /**
     * These are held as fields rather than locals so the success callback can still read newPwd
     * when it stores the value in the cache.
     */
    String originalPwd;
    String newPwd;
    String confirmPwd;


    @Override
    protected void initUI() {
        // Focus starts on the old-password field, and the soft keyboard is forced open so the user
        // can type at once.
        mBeautifulEdittextOriginalPwd.requestFocus();
        mBeautifulEdittextOriginalPwd.setFocusable(true);
        mBeautifulEdittextOriginalPwd.setFocusableInTouchMode(true);
        mInputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(mBeautifulEdittextConfirmPwd, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mContext=this;
        setClickListener();

    }

    private void setClickListener(){
        mTextViewForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page registered under the name "ForgotPsw" through ActivityUtils.
                ActivityUtils.openPage(mContext,"ForgotPsw");
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // The keyboard is hidden as the screen closes, since initUI forced it open.
                ScreenUtils.hideSoftKeyboardIfShow(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mToolbar.setTitle(R.string.Change_Password);
    }


    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The OK item of the shared settings menu is made visible here; the handler below is what
        // acts on it.
        menu.findItem(R.id.action_setting_ok).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;
        int  id=item.getItemId();
        if (id==R.id.action_setting_ok) {
            originalPwd=mBeautifulEdittextOriginalPwd.getContent();
            newPwd=mBeautifulEdittextNewPwd.getContent();
            confirmPwd=mBeautifulEdittextConfirmPwd.getContent();

            // For example, "abc12" has length 5 and is rejected, and an empty field has length 0
            // and is rejected too. The old password is not checked here; it is sent as typed and
            // judged by the server.
            if(newPwd.length()<6){
                ToastUtils.textToast(this, R.string.Register_Step3_Less_Password);
            }else {
                if(!newPwd.equals(confirmPwd)){
                    ToastUtils.textToast(this,R.string.New_Password_Not_Consistent);
                }else {
                    //request
                    mLoadingNormalDialog.show();
                    // The keyboard is closed before the request so it is not left open over the
                    // progress dialog.
                    if (ScreenUtils.isImeShow(this)) {
                        ScreenUtils.hideSoftKeyboardIfShow(this);
                    }
                    RequestHelper.changePsw(httpHelper,originalPwd,newPwd,confirmPwd,new CustomRequestCallBack(this) {
                        @Override
                        public void onSuccess(String result) {
                            mLoadingNormalDialog.dismiss();
                            ToastUtils.textToast(SettingPasswordActivity.this,"Updated successfully!");
                            // The cached password is changed before updateUserBean is called, so
                            // the stored copy carries the new value.
                            CacheUtils.getInstance().getUserBean().setPassword(newPwd);
                            CacheUtils.getInstance().updateUserBean();
                            finish();
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            // The entered text stays in place and the dialog is dismissed, so the
                            // user can correct the input and tap OK again.
                            ToastUtils.textToast(SettingPasswordActivity.this,errorBean.getErrmsg());
                            mLoadingNormalDialog.dismiss();
                        }
                    });
                }
            }
        } else {
            // Any item other than OK falls through to the superclass's default handling.
            result=super.onOptionsItemSelected(item);
        }

        return result;
    }


}
