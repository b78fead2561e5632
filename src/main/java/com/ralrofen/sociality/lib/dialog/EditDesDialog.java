/*
 * Presets the inherited edit dialog with a description title, a photo hint and a letter limit of
 * 100. setDoneOnClickListener only forwards to setOKOnClickListener.
 */
package com.ralrofen.sociality.lib.dialog;

import android.content.Context;
import android.view.View;

import com.ralrofen.sociality.lib.R;

/**
 * EditDialog for a photo description; the done button gets the caller's listener.
 */
public class EditDesDialog extends EditDialog {

    public EditDesDialog(Context context) {
        super(context);
        setTitle(R.string.Description);
        setHint(R.string.Say_something_about_your_photo);
        setLetterMaxCount(100);
    }

    public void setDoneOnClickListener(View.OnClickListener onClickListener) {
        setOKOnClickListener(onClickListener);
    }
}
