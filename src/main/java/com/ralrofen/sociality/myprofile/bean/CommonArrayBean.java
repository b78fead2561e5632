/*
 * Profile item bean that keeps sent_date in a field of its own; its getter and setter override the
 * parent's.
 */
package com.ralrofen.sociality.myprofile.bean;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class CommonArrayBean extends UserProfileItemBean {

    private String sent_date;

    @Override
    public String getSent_date() {
        return sent_date;
    }

    @Override
    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }
}
