/*
 * A dialog that shows the user's name and handle above an editable tweet text. The caller fills
 * the views through the setters, which work before show() because the views are looked up in the
 * constructor. Publish only calls onTweetPublish; the caller reads getTextContent, posts it and
 * dismisses the dialog itself.
 */
package com.ralrofen.sociality.lib.twitter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * Lets the user read and edit a tweet before it is posted. Publishing only tells the caller, which
 * posts the text and closes the dialog once the post went through.
 */
public class TwitterPublishDialog extends Dialog implements View.OnClickListener {
    private TextView mTextViewUsername;
    private TextView mTextViewAtName;
    private EditText mEditTextContent;
    /**
     * Must not be null: the publish button calls it without a check.
     */
    private onTweetCallback mOnTweetCallback;

    public interface onTweetCallback {
        void onTweetPublish();
    }

    public TwitterPublishDialog(Context context, onTweetCallback onTweetCallback) {
        super(context, R.style.universal_dialog);
        mOnTweetCallback = onTweetCallback;
        // Views are built here rather than in onCreate, so callers can fill them before show().
        setContentView(R.layout.dialog_twitter_publish);
        mTextViewUsername = (TextView) findViewById(R.id.textview_username);
        mTextViewAtName = (TextView) findViewById(R.id.textview_at_name);
        mEditTextContent = (EditText) findViewById(R.id.edittext_content);
        findViewById(R.id.buttonCancel).setOnClickListener(this);
        findViewById(R.id.button_publish).setOnClickListener(this);
    }

    public void setUsername(String username) {
        mTextViewUsername.setText(username);
    }

    public void setAtName(String atName) {
        mTextViewAtName.setText(atName);
    }

    public void setTextContent(String content) {
        mEditTextContent.setText(content);
    }

    public String getTextContent() {
        return mEditTextContent.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Publishing leaves the dialog open, so the caller decides when to close it, for example
        // after the post went through.
        if (v.getId() == R.id.button_publish) {
            mOnTweetCallback.onTweetPublish();
        } else {
            // Every other click listened to here, which means the cancel button, closes the
            // dialog.
            dismiss();
        }
    }
}
