/*
 * Creates a CustomProgressDialog for the caller to show and dismiss.
 */
package com.ralrofen.sociality.lib.utils;

import android.content.Context;

import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;

public class ProgressDialogUtil {

    /**
     * @return a new loading dialog, not yet shown
     */
    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}
