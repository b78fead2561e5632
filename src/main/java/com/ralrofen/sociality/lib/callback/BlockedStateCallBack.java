/*
 * Callback interface whose one method receives a boolean blocked state.
 */
package com.ralrofen.sociality.lib.callback;

public interface BlockedStateCallBack {
    void toKnowBlockedState(boolean blocked);
}
