// Stand-in for com.am.utility.utils.ViewUtil: dp/px conversion.
package com.am.utility.utils;

import android.content.Context;

public class ViewUtil {
    public static float dip2px(Context context, float dipValue) {
        return dipValue * context.getResources().getDisplayMetrics().density;
    }

    public static float px2dip(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
