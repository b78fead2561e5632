/*
 * Holds a private loading flag that is set at construction and can be read or changed later
 * through its getter and setter.
 */
package com.ralrofen.sociality.lib.event;

public class ChatRoomOptionsEnent implements BaseEvent {
    private boolean isLoading;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public ChatRoomOptionsEnent(boolean mloading) {
        isLoading = mloading;
    }
}
