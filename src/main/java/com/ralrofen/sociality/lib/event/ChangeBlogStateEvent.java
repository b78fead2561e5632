/*
 * Carries one blog state enum value, and the constructor stores it without a null check.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.baseenum.BlogStateEnum;

public class ChangeBlogStateEvent implements BaseEvent {
    public BlogStateEnum blogState;

    public ChangeBlogStateEvent(BlogStateEnum blogState) {
        this.blogState = blogState;
    }
}
