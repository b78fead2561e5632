/*
 * Wraps an Android Dialog in a chained builder. builder() inflates the layout, finds the title,
 * message and button views and creates the dialog; every later setter changes those views and
 * returns this. builder() must therefore run before any setter, setOnPressBackListener, show or
 * dismiss, since they all use the fields it fills. Each setter also makes its view visible, so a
 * part that is never set keeps whatever visibility the layout gives it.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

/**
 * Alert with an optional title, message and up to two buttons:
 * new CustomAlertDialog(ctx).builder().setMsg(..).setPositiveButton(..).show().
 * A button runs its listener, then dismisses the dialog.
 */
public class CustomAlertDialog {

    /**
     * Used to inflate the layout, create the Dialog and turn resource ids into strings.
     */
    private Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private Button mNegativeButton;
    private Button mPositiveButton;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    /**
     * Calling it again builds a fresh view and dialog, and settings made on the old ones are lost.
     */
    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_alert, null);
        mTitle = (TextView) view.findViewById(R.id.custom_alert_title);
        mMsg = (TextView) view.findViewById(R.id.custom_alert_msg);
        mNegativeButton = (Button) view.findViewById(R.id.custom_alert_negative);
        mPositiveButton = (Button) view.findViewById(R.id.custom_alert_positive);
        mDialog = new Dialog(mContext, R.style.custom_alert_dialog);
        // The content is 85% of the screen width, truncated to an int, so a 1080 px wide screen
        // gives 918 px; the height follows the content.
        mDialog.setContentView(view, new ViewGroup.LayoutParams(
                (int) (ScreenUtils.getScreenWidth(mContext) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomAlertDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitle(int titleId) {
        return setTitle(mContext.getString(titleId));
    }

    /**
     * Spans with links (ClickableSpan) in the message can be tapped.
     */
    public CustomAlertDialog setMsg(CharSequence msg) {
        mMsg.setText(msg);
        // Only Spanned text gets LinkMovementMethod; a plain String message keeps the default
        // movement method.
        if (msg instanceof Spanned) {
            mMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * getString returns a plain String, so a styled resource loses its spans, and setMsg will not
     * turn on link tapping for it.
     */
    public CustomAlertDialog setMsg(int msgId) {
        return setMsg(mContext.getString(msgId));
    }

    public CustomAlertDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        initButton(mPositiveButton, text, listener);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textId), listener);
    }

    /**
     * @param isBold shows the button text in bold
     */
    public CustomAlertDialog setPositiveButton(int textId, boolean isBold, View.OnClickListener listener) {
        setPositiveButton(textId, listener);
        // Applied after the text is set. A null typeface with a style picks the default font
        // family in that style.
        mPositiveButton.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        return this;
    }

    public CustomAlertDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        initButton(mNegativeButton, text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), listener);
    }

    /**
     * The back key calls the listener instead of closing the dialog.
     */
    public CustomAlertDialog setOnPressBackListener(final OnPressBackListener listener) {
        // Replaces any key listener set earlier. Both the down and the up event of back are
        // consumed, so the dialog never closes on back by itself. onBack runs only on the up
        // event; other keys return false and get the default handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onBack(mDialog);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return this;
    }

    /**
     * @return the title view (callers keep data in its tag)
     */
    public View getAlertDialogTitle() {
        return mTitle;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Calling a setter again replaces the click handler. The listener must not be null, because
     * the wrapper calls it without a check. It runs before the dismiss, so it still sees the
     * dialog showing.
     */
    private void initButton(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                mDialog.dismiss();
            }
        });
    }

    public interface OnPressBackListener {
        void onBack(Dialog dialog);
    }
}
