/*
 * A Dialog subclass that fixes its theme and content layout in the constructor and turns off
 * closing by a tap outside, so callers only need to show and dismiss it.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralrofen.sociality.lib.R;

/**
 * Loading spinner over a dimmed screen; back cancels it unless setCancelable(false).
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.custom_progress_dialog);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
    }
}
