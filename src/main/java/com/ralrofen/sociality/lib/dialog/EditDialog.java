/*
 * Shows a full-screen dialog for editing one piece of text, with a back button, an OK button whose
 * action the caller supplies, and a label for the remaining letter count. The constructor builds
 * the views, focuses the field and forces the soft keyboard open. A text watcher refreshes the
 * count after every edit, and a global-layout listener lifts the label above the keyboard.
 * setLetterMaxCount sets the limit, applies a matching length filter and updates the label. The
 * back button, the hardware back key and cancel all hide the keyboard before the dialog closes.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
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

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

public class EditDialog extends Dialog {
    private RelativeLayout mAllLayout;
    private TextView mTextviewNum;
    public EditText mEditTextContent;
    /**
     * Stays 0 until setLetterMaxCount runs; until then no length filter is set and the label shows
     * minus the text length, so 5 letters show "-5".
     */
    int letterMaxCount = 0;
    InputMethodManager mInputMethodManager;

    public EditDialog(Context context) {
        // Uses the fullscreen_dialog style when no theme is given.
        this(context, R.style.fullscreen_dialog);
    }

    Context mContext;

    public EditDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_edit_view);
        mAllLayout = (RelativeLayout) findViewById(R.id.dialog_edit_rl);
        mTextviewNum = (TextView) findViewById(R.id.textview_prompt);
        ((TextView) findViewById(R.id.textView_actionbar_title)).setText(R.string.EDIT_PROFILE);
        mEditTextContent = (EditText) findViewById(R.id.edit);
        findViewById(R.id.imgbutton_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(EditDialog.this);
                cancel();
            }
        });
        // Sets the label once before any edit; the field is still empty here, so it shows the full
        // maximum.
        showLastLetters();
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the length after the change, so with a limit of 20 and 7 letters typed the
                // label reads 13.
                showLastLetters(editable.length());
            }
        });
        // Moves the remaining-letters label above the soft keyboard when it appears
        final int[] softheight = {0};
        // Read once when the dialog is built and reused on every layout pass.
        final int StatusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        mAllLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mAllLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mAllLayout.getRootView().getHeight();
                // The root height minus the visible frame's height covers the status bar plus any
                // keyboard; for a 1920 root with visible top 72 and bottom 1000, the difference is
                // 992, which gives a 920 margin when the status bar is 72.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // The last difference sits in a one-element array so the anonymous listener can
                // change it; the label is updated only when the difference changes.
                if (heightDifference != softheight[0]) {
                    RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) mTextviewNum.getLayoutParams();
                    // When the difference is below the status bar height the old margin is kept,
                    // though the params are still set again and the new value is stored.
                    if (heightDifference >= StatusBarHeight)
                        labelParams.setMargins(0, 0, 0, (heightDifference - StatusBarHeight));
                    mTextviewNum.setLayoutParams(labelParams);
                    softheight[0] = heightDifference;
                }
            }
        });
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.requestFocus();
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard right after focus, then also toggles it in forced mode.
        mInputMethodManager.showSoftInput(mEditTextContent, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    boolean isKeyboardShown = true;

    /**
     * Both overloads write to the layout's action-bar text view rather than the window title.
     */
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

    public void setContent(String content) {
        mEditTextContent.setText(content);
        // Moves the caret to the end; a null content throws on content.length().
        mEditTextContent.setSelection(content.length());
    }

    public void setContent(int id) {
        // Unlike the String version, this leaves the caret where setText puts it.
        mEditTextContent.setText(id);
    }

    public String getContent() {
        return mEditTextContent.getText().toString();
    }

    public void setOKOnClickListener(android.view.View.OnClickListener onClickListener) {
        // Replaces the OK button's click handler; the dialog stays open unless that listener
        // closes it.
        findViewById(R.id.imgbutton_ok).setOnClickListener(onClickListener);
    }

    public void showLastLetters(int count) {
        // The remaining count is the maximum minus the given length, turned into text by string
        // concatenation.
        mTextviewNum.setText("" + (getLetterMaxCount() - count));
    }

    public void showLastLetters() {
        showLastLetters(mEditTextContent.getText().length());
    }

    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    public void setLetterMaxCount(int letterMaxCount) {
        // The field is stored first so that showLastLetters counts against the new limit.
        this.letterMaxCount = letterMaxCount;
        showLastLetters();
        mEditTextContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(letterMaxCount)});
    }

    @Override
    public void cancel() {
        // Hides the keyboard before super closes the window.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back hides the keyboard and cancels; the event is still passed to super, whose
                // result is returned.
                ScreenUtils.hideSoftKeyboardIfShow(this);
                cancel();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
