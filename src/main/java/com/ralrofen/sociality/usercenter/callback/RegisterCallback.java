/*
 * Callback through which a hosting activity learns that a registration step finished.
 */
package com.ralrofen.sociality.usercenter.callback;

public interface RegisterCallback {

    void onCallback(int step);

}
