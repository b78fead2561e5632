/*
 * Carries one activity comment bean as an event payload, kept in a public field that receivers may
 * read or replace.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;

public class ActivityCommentEvent implements BaseEvent {
    public ActivityCommentBean commentBean;

    /**
     * The bean is stored as passed, with no null check.
     */
    public ActivityCommentEvent(ActivityCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
