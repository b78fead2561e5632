/*
 * Event holding a flag that a viewed profile has no photos, posted on EventBus.
 */
package com.ralrofen.sociality.userprofile.event;

import com.ralrofen.sociality.lib.event.BaseEvent;

public class NoPhotoEvent implements BaseEvent {
    public boolean hasNoPhoto;

    public NoPhotoEvent(boolean hasNoPhoto){
        this.hasNoPhoto = hasNoPhoto;
    }
}
