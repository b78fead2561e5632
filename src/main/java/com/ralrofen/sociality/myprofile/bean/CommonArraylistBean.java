/*
 * Serializable holder for a list of CommonArrayBean in the field res; the getter returns the same
 * list reference the setter stored.
 */
package com.ralrofen.sociality.myprofile.bean;

import java.io.Serializable;
import java.util.List;

public class CommonArraylistBean implements Serializable {
    private List<CommonArrayBean> res;

    public List<CommonArrayBean> getRes() {
        return res;
    }

    public void setRes(List<CommonArrayBean> res) {
        this.res = res;
    }
}
