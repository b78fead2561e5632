/*
 * Collects feedback text and optional screenshots and sends them as a question or a suggestion.
 * The image selector is opened with PHOTO_JUST_GET_NEVER_UPLOAD, and the cropped bitmap comes back
 * through EventBus to onScreenshotPicked. There each bitmap is written to a JPEG in the cache
 * folder, appended to mScreenshots and shown as a thumbnail. onSend then picks one of three
 * RequestHelper calls, depending on whether screenshots exist and which radio button is checked.
 * The EventBus registration made in initUI is removed in onDestroy, and the cached files are
 * deleted only after a successful send.
 */
package com.ralrofen.sociality.setting.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.setting.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Page "Feedback": a suggestion or a question, with screenshots picked through the image selector
 * (which hands back the cropped bitmap without uploading it), sent to feedback.
 */
@BindLayoutById(layoutId = "activity_feedback")
public class FeedbackActivity extends ToolbarActivity {

    @BindViewById(id = "rb_feedback_question")
    RadioButton mRadioButtonQuestion;
    @BindViewById(id = "et_feedback_text")
    EditText mEditTextFeedback;
    @BindViewById(id = "ll_feedback_screenshots")
    LinearLayout mLinearLayoutScreenshots;

    /**
     * Files in the order they were picked, matching the thumbnail order. They are removed only in
     * onSuccess, so after an error or leaving the page they remain in the cache folder.
     */
    private List<File> mScreenshots = new ArrayList<>();
    /**
     * Created in initUI and shown for the whole send. Every callback path dismisses it.
     */
    private CustomProgressDialog mLoadingDialog;
    private HttpHelper httpHelper = new HttpHelper();

    @Override
    protected void initUI() {
        // Registration is needed for onScreenshotPicked to receive the event posted back from the
        // image selector.
        EventBus.getDefault().register(this);
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.setting_feedback);
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClickEvent(ids = {"tv_feedback_add_screenshot"})
    public void onAddScreenshot(View v) {
        // isFastClick drops a quick second tap, so the selector isn't opened twice.
        if (!Utils.isFastClick()) {
            Bundle bundle = new Bundle();
            // This command asks the selector to return the bitmap without uploading it.
            // onScreenshotPicked accepts only events carrying the same code.
            bundle.putInt(ImageSelectorActivity.PHOTO_COMMAND_FROM, ImageSelectorActivity.PHOTO_JUST_GET_NEVER_UPLOAD);
            openPage("ImageSelector", bundle);
        }
    }

    /**
     * The picked screenshot is kept as a JPEG in the cache folder until it is sent.
     */
    @Subscribe
    public void onScreenshotPicked(CropedServiceEvent event) {
        // Events with another command code, for example from other uses of the image selector, or
        // without a bitmap, are ignored.
        if (event.code != ImageSelectorActivity.PHOTO_JUST_GET_NEVER_UPLOAD || event.cropedBitmap == null) {
            return;
        }
        // The millisecond timestamp keeps names distinct, so two picks produce two separate files.
        File file = new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 80 on the 0 to 100 scale.
            event.cropedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // When writing fails, nothing is added: no file entry and no thumbnail.
            return;
        }
        // The file is added only after a successful write, so mScreenshots holds only files that
        // were written.
        mScreenshots.add(file);
        // 64 dp square thumbnails with an 8 dp right gap, converted to pixels for the current
        // density.
        int size = Utils.dip2px(this, 64);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = Utils.dip2px(this, 8);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The preview uses the bitmap in memory; the JPEG file is only read when sending.
        imageView.setImageBitmap(event.cropedBitmap);
        mLinearLayoutScreenshots.addView(imageView);
    }

    @OnClickEvent(ids = {"btn_feedback_send"})
    public void onSend(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        String text = mEditTextFeedback.getText().toString().trim();
        // The trimmed text is required. Screenshots alone, or only spaces, show a toast and send
        // nothing.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.textToast(this, R.string.setting_feedback_empty);
            return;
        }
        ScreenUtils.hideSoftKeyboardIfShow(this);
        // onSuccess, onError and onFailure each dismiss the dialog.
        mLoadingDialog.show();
        CustomRequestCallBack callBack = new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                mLoadingDialog.dismiss();
                // The cached JPEGs are deleted only once the server has accepted the feedback.
                for (File file : mScreenshots) {
                    file.delete();
                }
                ToastUtils.textToast(FeedbackActivity.this, R.string.setting_feedback_sent);
                finish();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                mLoadingDialog.dismiss();
                ToastUtils.textToast(FeedbackActivity.this, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The base class handles the failure first; only the dialog is added here.
                super.onFailure(error, msg);
                mLoadingDialog.dismiss();
            }
        };
        boolean question = mRadioButtonQuestion.isChecked();
        // Any screenshot selects the overload that takes a type string and the file list. For
        // example, "question" checked with 2 screenshots sends "question" with both files. Without
        // screenshots, a question goes to feedbackQuestion and anything else to feedbackSuggestion
        // with no files.
        if (!mScreenshots.isEmpty()) {
            RequestHelper.feedbackSuggestion(this, httpHelper, question ? "question" : "suggestion", text, mScreenshots, callBack);
        } else if (question) {
            RequestHelper.feedbackQuestion(this, httpHelper, text, callBack);
        } else {
            RequestHelper.feedbackSuggestion(this, httpHelper, text, callBack);
        }
    }
}
