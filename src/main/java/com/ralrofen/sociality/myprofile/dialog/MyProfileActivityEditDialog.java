/*
 * Full-screen dialog for editing a profile text, with a count of remaining characters, back and OK
 * buttons, and an upload-photo button held above the soft keyboard. The constructor runs initView,
 * which wires all views and opens the keyboard on the edit field; callers then set the title,
 * hint, content, length limit and OK listener. The upload button opens the ImageSelector page with
 * a bundle chosen by luxuryshow and an app resource. Cancel, the back button and the hardware back
 * key all hide the keyboard before closing.
 */
package com.ralrofen.sociality.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.myprofile.R;

public class MyProfileActivityEditDialog extends Dialog {

    private RelativeLayout mAlllayout;
    InputMethodManager mInputMethodManager;
    public EditText mEditTextContent;
    /**
     * Character limit; it stays 0 until setLetterMaxCount runs, so before then the counter shows a
     * negative number, for example "-5" after five characters.
     */
    int letterMaxCount = 0;
    boolean isKeyboardShown = true;
    Context mContext;
    private RelativeLayout uploadPhoto;
    /**
     * Chooses which set of ImageSelector arguments the upload button sends.
     */
    private Boolean luxuryshow = false;

    public MyProfileActivityEditDialog(Context context, Boolean luxuryshow) {
        this(context, R.style.fullscreen_dialog, luxuryshow);
    }

    public MyProfileActivityEditDialog(Context context, int themeResId, Boolean luxuryshow) {
        // initView runs here, so the views exist before any setter is called.
        super(context, themeResId);
        mContext = context;
        this.luxuryshow = luxuryshow;
        initView();

    }

    private void initView() {
        setContentView(R.layout.dialog_activity_edit_view);
        mAlllayout = (RelativeLayout) findViewById(R.id.dialog_activity_edit_rl);
        ((TextView) findViewById(R.id.textView_actionbar_title)).setText(R.string.EDIT_PROFILE);
        mEditTextContent = (EditText) findViewById(R.id.edit);
        uploadPhoto = (RelativeLayout) findViewById(R.id.ll_upload_photo);
        findViewById(R.id.imgbutton_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(MyProfileActivityEditDialog.this);
                cancel();
            }
        });
        uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(MyProfileActivityEditDialog.this);
                Bundle mBundle = new Bundle();
                // With luxuryshow, CHOICE 2, CallFrom 49 and CallFromArgs 9 are sent; otherwise
                // CallFrom 87 is sent, and CHOICE 1 is added only when app_support_luxury_show is
                // true.
                if (luxuryshow) {
                    mBundle.putInt("ImageSelectorCHOICE", 2);
                    mBundle.putInt("ImageSelectorCallFrom", 49);
                    mBundle.putInt("ImageSelectorCallFromArgs", 9);
                } else {
                    if (getContext().getResources().getBoolean(R.bool.app_support_luxury_show)) {
                        mBundle.putInt("ImageSelectorCHOICE", 1);
                    }
                    mBundle.putInt("ImageSelectorCallFrom", 87);
                }
                ActivityUtils.openPage(mContext, "ImageSelector", mBundle);
            }
        });
        // Sets the counter from the current text before the watcher is attached.
        showLastLetters();
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the counter from the new length on every edit.
                showLastLetters(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A one-element array lets the anonymous listener update the last height it saw, since
        // captured locals must be effectively final.
        final int[] softheight = {0};
        final int StatusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        ViewTreeObserver viewTreeObserver = mAlllayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mAlllayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mAlllayout.getRootView()
                        .getHeight();
                // Root height minus visible height: with root 1920 and a visible frame from 72 to
                // 1100, the difference is 892; with a status bar of 72, the button's bottom margin
                // becomes 820, which lifts it above the keyboard.
                int heightDifference = screenHeight
                        - (r.bottom - r.top);
                // The layout only changes when the difference changes, since setLayoutParams
                // starts another layout pass that calls this listener again.
                if (heightDifference != softheight[0]) {
                    RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) uploadPhoto.getLayoutParams();
                    // A difference smaller than the status bar leaves the existing margin in
                    // place.
                    if (heightDifference >= StatusBarHeight) {
                        labelParams.setMargins(0, 0, 0, heightDifference - StatusBarHeight);
                    }
                    uploadPhoto.setLayoutParams(labelParams);
                    softheight[0] = heightDifference;
                }
            }
        });
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        // Focuses the edit field so the keyboard requests below target it.
        mEditTextContent.requestFocus();
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(mEditTextContent, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.textView_actionbar_title)).setText(title);
    }

    @Override
    public void setTitle(int id) {
        ((TextView) findViewById(R.id.textView_actionbar_title)).setText(id);
    }

    public void setHint(String hint) {
        mEditTextContent.setHint(hint);
    }

    public void setHint(int id) {
        mEditTextContent.setHint(id);
    }

    /**
     * 显示content
     */
    public void setContent(String content) {
        // Moves the cursor to the end; content must not be null, because its length is read.
        mEditTextContent.setText(content);
        mEditTextContent.setSelection(content.length());
    }

    /**
     * The resource version leaves the cursor where setText puts it.
     */
    public void setContent(int id) {
        mEditTextContent.setText(id);
    }

    /**
     * 返回结果
     */
    public String getContent() {
        return mEditTextContent.getText().toString();
    }

    /**
     * set OK 按钮事件
     */
    public void setOKOnClickListener(View.OnClickListener l) {
        findViewById(R.id.imgbutton_ok).setOnClickListener(l);
    }

    /**
     * Shows the limit minus the typed length: a limit of 200 with 35 characters typed shows "165".
     */
    public void showLastLetters(int letterCount) {
        ((TextView) (this.findViewById(R.id.textview_prompt))).setText("" + (getLetterMaxCount() - letterCount));
    }

    public void showLastLetters() {
        showLastLetters(mEditTextContent.getText().length());
    }

    public int getLetterMaxCount() {
        return this.letterMaxCount;
    }

    /**
     * Stores the limit, refreshes the counter and installs a length filter, so typing stops at the
     * limit.
     */
    public void setLetterMaxCount(int letterMaxCount) {
        this.letterMaxCount = letterMaxCount;
        this.showLastLetters();
        InputFilter inputFilter[] = new InputFilter[]{new InputFilter.LengthFilter(letterMaxCount)};
        mEditTextContent.setFilters(inputFilter);
    }

    @Override
    public void cancel() {
        // Hides the keyboard before closing, so every cancel path clears it.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key hides the keyboard and cancels, then still passes the event to the base
            // Dialog.
            case KeyEvent.KEYCODE_BACK:
                ScreenUtils.hideSoftKeyboardIfShow(this);
                cancel();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
