/*
 * Shows a dialog that asks for a password and checks it with the server through
 * RequestHelper.checkPass, then passes the outcome to an optional OnRequestResultCallback. Views
 * are bound from layout ids by annotation, and clicks on the listed ids reach onButtonClick, which
 * cancels, validates or opens the forgotten-password page. Cancelling by button or back key posts
 * a CancelPatternDialogEvent on the default EventBus before the dialog closes. Each failure path
 * shows a prompt line that is hidden again after five seconds or on the next touch.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.event.CancelPatternDialogEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ClearPatternDialog extends Dialog {

    private Context mContext;

    @BindViewById(id = "rlClearPatternRootView")//dialog的根布局
    private RelativeLayout rlClearPatternRootView;

    @BindViewById(id = "ivClearPatternLoading")
    private ImageView ivClearPatternLoading;

    @BindViewById(id = "tvClearPatternTitle")
    private TextView tvClearPatternTitle;

    @BindViewById(id = "tvClearPatternPrompt")
    private TextView tvClearPatternPrompt;

    @BindViewById(id = "etClearPatternPassword")
    // 输入密码的Edittext
    private EditText etClearPatternPassword;

    @BindViewById(id = "btnClearPatternDone")
    // 确认按钮
    private Button btnClearPatternDone;

    @BindViewById(id = "lnlClearPatternPassInput")
    //密码输入框ll
    private LinearLayout lnlClearPatternPassInput;

    /**
     * May stay null; every call site checks it before use. It is notified only after a server
     * reply, not when input is rejected locally.
     */
    private OnRequestResultCallback mOnRequestResultCallback;// 请求网络接口回调

    public void setOnRequestResultCallback(OnRequestResultCallback callback) {
        this.mOnRequestResultCallback = callback;
    }

    /**
     * Uses the popup_dialog theme with the default clear-pattern layout and window animation.
     */
    public ClearPatternDialog(Context context) {
        this(context, R.style.popup_dialog);
    }

    /**
     * Takes a layout resource and a window animation style in place of the defaults, and otherwise
     * builds the dialog the same way as the two-argument constructor.
     */
    public ClearPatternDialog(Context context, int theme, int clearpatternpopupwindow,
            int clearpatternanim) {
        super(context, theme);
        mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.windowAnimations = clearpatternanim;

        View ytlayview = LayoutInflater.from(context).
                inflate(clearpatternpopupwindow, null);


        // The content view has to be set and the annotated fields injected from it before initView
        // and initPos run, because both of them read those fields.
        setContentView(ytlayview);
        //绑定注解
        MasonViewUtils.getInstance(context).inject(this, ytlayview);
        takeKeyEvents(true);
        initView();
        initPos();
    }

    public ClearPatternDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.windowAnimations = R.style.ClearPatternAnim;

        View ytlayview = LayoutInflater.from(context).
                inflate(R.layout.dialog_clear_pattern, null);


        setContentView(ytlayview);
        //绑定注解
        MasonViewUtils.getInstance(context).inject(this, ytlayview);
        takeKeyEvents(true);
        initView();
        initPos();
    }

    /**
     * Sets the window to show the keyboard when it appears, and toggleSoftInput flips the
     * keyboard's current state. The password field then masks typed characters.
     */
    private void initView() {
        ScreenUtils.hideSoftKeyboardIfShow(ClearPatternDialog.this);//先隐藏已显示的软键盘
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        etClearPatternPassword
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
    }

    /**
     * Gives the root layout the full width and the display height minus a fixed 650 pixels. For
     * example, a 1920-pixel-tall display gives 1920 - 650 = 1270 pixels.
     */
    private void initPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int newheight = height - 650;
        FrameLayout.LayoutParams rlLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, newheight);
        rlClearPatternRootView.setLayoutParams(rlLayoutParams);
    }

    /**
     * Writes the title into the dialog's own title view instead of the window title.
     */
    @Override
    public void setTitle(int titleID) {
        tvClearPatternTitle.setText(titleID);
    }

    public void setTitle(String title) {
        tvClearPatternTitle.setText(title);
    }

    public void setMsg(int titleID) {
    }

    public void setMsg(String title) {
    }

    /**
     * onSuccess follows an accepted password; onFailed follows an error reply or a failed request.
     */
    public interface OnRequestResultCallback {

        public void onSuccess();

        public void onFailed();

    }

    /**
     * Clicks are routed by view id. Tapping the password field hides the prompt, and the
     * forgot-password link opens the ForgotPsw page through ActivityUtils.openPage.
     */
    @OnClickEvent(ids = {"etClearPatternPassword", "btnClearPatternCancel", "btnClearPatternDone",
            "tvClearPatternForgotPass"})
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.etClearPatternPassword) {
            tvClearPatternPrompt.setVisibility(View.INVISIBLE);
        } else if (id == R.id.btnClearPatternCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(ClearPatternDialog.this);
            EventBus.getDefault().post(new CancelPatternDialogEvent());
            ClearPatternDialog.this.dismiss();
        } else if (id == R.id.btnClearPatternDone) {
            // Disabled at once so a second tap cannot start another check. Every path through
            // httpValidatePass enables it again.
            btnClearPatternDone.setEnabled(false);
            httpValidatePass();
        } else if (id == R.id.tvClearPatternForgotPass) {
            ActivityUtils.openPage(mContext, "ForgotPsw");
        }
    }

    private void httpValidatePass() {
        // A tap that Utils.isFastClick flags is dropped, and the button is enabled again.
        if (Utils.isFastClick()) {
            btnClearPatternDone.setEnabled(true);
            return;
        }
        String pass = etClearPatternPassword.getText().toString();
        // Only a non-empty password of at least 6 characters is sent. For example, five characters
        // show the input-error prompt instead, and no request is made.
        if (!TextUtils.isEmpty(pass) && pass.length() >= 6) {

            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.loading_rotation);
            ivClearPatternLoading.startAnimation(animation);
            ivClearPatternLoading.setVisibility(View.VISIBLE);//数据加载圆圈显示

            // The spinner keeps turning until one of the three callbacks below stops it and
            // re-enables the button.
            HttpHelper helper = new HttpHelper();
            RequestHelper.checkPass(helper, etClearPatternPassword.getText().toString(),
                    new CustomRequestCallBack(mContext) {
                        @Override
                        public void onSuccess(String result) {
                            ivClearPatternLoading.clearAnimation();
                            ivClearPatternLoading.setVisibility(View.GONE);//数据加载圆圈隐藏
                            btnClearPatternDone.setEnabled(true);

                            // The listener runs while the dialog is still showing, before it is
                            // dismissed.
                            if (mOnRequestResultCallback != null) {
                                mOnRequestResultCallback.onSuccess();
                            }

                            ivClearPatternLoading.clearAnimation();
                            ivClearPatternLoading.setVisibility(View.GONE);//数据加载圆圈隐藏
                            ClearPatternDialog.this.dismiss();
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            btnClearPatternDone.setEnabled(true);
                            ivClearPatternLoading.clearAnimation();
                            ivClearPatternLoading.setVisibility(View.GONE);//数据加载圆圈隐藏
                            // An empty server message falls back to the generic request-failed
                            // text.
                            if (TextUtils.isEmpty(errorBean.getErrmsg())) {
                                tvClearPatternPrompt.setText(R.string.clear_pattern_request_failed);
                            } else {
                                tvClearPatternPrompt.setText(errorBean.getErrmsg());
                            }

                            tvClearPatternPrompt.setVisibility(View.VISIBLE);

                            // Hides the prompt again 5000 ms later on the thread that created the
                            // Handler. A touch on the dialog may already have hidden it.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    tvClearPatternPrompt.setVisibility(View.INVISIBLE);
                                }
                            }, 5000);

                            ivClearPatternLoading.clearAnimation();
                            ivClearPatternLoading.setVisibility(View.GONE);//数据加载圆圈隐藏

                            if (mOnRequestResultCallback != null) {
                                mOnRequestResultCallback.onFailed();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Lets the base CustomRequestCallBack handle the transport failure
                            // first. It then re-enables the button, stops the spinner and shows
                            // the prompt for five seconds.
                            super.onFailure(error, msg);
                            btnClearPatternDone.setEnabled(true);
                            ivClearPatternLoading.clearAnimation();
                            ivClearPatternLoading.setVisibility(View.GONE);//数据加载圆圈隐藏
                            tvClearPatternPrompt.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    tvClearPatternPrompt.setVisibility(View.INVISIBLE);
                                }
                            }, 5000);

                            if (mOnRequestResultCallback != null) {
                                mOnRequestResultCallback.onFailed();
                            }
                        }
                    });

        } else {
            tvClearPatternPrompt.setVisibility(View.VISIBLE);
            tvClearPatternPrompt.setText(R.string.clear_pattern_pass_input_error);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    tvClearPatternPrompt.setVisibility(View.INVISIBLE);
                }
            }, 5000);
            btnClearPatternDone.setEnabled(true);
        }
    }


    /**
     * Every touch anywhere in the dialog hides the prompt before the event is dispatched as usual,
     * so a message can vanish before its five-second timer ends.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        tvClearPatternPrompt.setVisibility(View.GONE);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {

        // The event is posted only while the dialog is visible, before the default back handling
        // runs.
        if (isShowing()) {
            EventBus.getDefault().post(new CancelPatternDialogEvent());
        }
        super.onBackPressed();
    }
}
