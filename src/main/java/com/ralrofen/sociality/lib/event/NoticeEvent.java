/*
 * Carries one notice bean, and unlike most events here it does not implement BaseEvent.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.NoticeBean;

public class NoticeEvent {
    public NoticeBean noticeBean;

    public NoticeEvent(NoticeBean noticeBean) {
        this.noticeBean = noticeBean;
    }
}
