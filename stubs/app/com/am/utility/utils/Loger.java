// Stand-in for com.am.utility.utils.Loger: logging through android.util.Log.
package com.am.utility.utils;

import android.util.Log;

public class Loger {
    private static final String TAG = "Loger";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
