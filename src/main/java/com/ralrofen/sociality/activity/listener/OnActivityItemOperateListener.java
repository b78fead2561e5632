/*
 * Callbacks for comment and picture taps on an activity item.
 */
package com.ralrofen.sociality.activity.listener;

import android.view.View;

public interface OnActivityItemOperateListener {
    void onActivityComment(View view);
    void onPictureClick(View view);
}
