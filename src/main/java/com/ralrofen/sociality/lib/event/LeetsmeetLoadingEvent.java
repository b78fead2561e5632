/*
 * Carries one game list bean, which the constructor stores as passed.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.Letsmeet.LetsMeetGameListBean;

public class LeetsmeetLoadingEvent implements BaseEvent {

    public LetsMeetGameListBean bean;

    public LeetsmeetLoadingEvent(LetsMeetGameListBean bean) {
        this .bean = bean;
    }

}
