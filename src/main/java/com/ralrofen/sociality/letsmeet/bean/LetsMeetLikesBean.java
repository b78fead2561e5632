/*
 * Holds a list of user profiles under res, which begins as an empty list, so getRes returns a list
 * until setRes replaces it.
 */
package com.ralrofen.sociality.letsmeet.bean;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetLikesBean {

    private List<UserProfileItemBean> res = new ArrayList<>();

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
