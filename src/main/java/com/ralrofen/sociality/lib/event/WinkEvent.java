/*
 * Carries one message bean, which the constructor sets and which may be null.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;

/**
 * 解除wink Tips事件
 */

public class WinkEvent implements BaseEvent {
    public MessageBean messageBean = null;
    /**
     * Stores the argument as passed, with no null check.
     */
    public WinkEvent(MessageBean mMessageBean) {
        messageBean = mMessageBean;
    }
}
