/*
 * Pairs an activity item with an optional like bean, and offers one constructor for each case.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;

public class ActivityLikeEvent implements BaseEvent {
    public ActivityItemBean itemBean;
    public ActivityLikeBean likeBean;

    /**
     * Leaves likeBean null, so receivers must check it before use.
     */
    public ActivityLikeEvent(ActivityItemBean itemBean) {
        this.itemBean = itemBean;
    }

    /**
     * Used when the specific like is known, and stores both beans as passed.
     */
    public ActivityLikeEvent(ActivityItemBean itemBean, ActivityLikeBean likeBean) {
        this.itemBean = itemBean;
        this.likeBean = likeBean;
    }
}
