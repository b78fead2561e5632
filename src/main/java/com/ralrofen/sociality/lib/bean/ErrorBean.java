/*
 * A plain holder for the server's error reply. errs nests further ErrorBean objects, one per
 * sub-error with its own errmsg, and any field the reply omits stays null.
 */
package com.ralrofen.sociality.lib.bean;

import java.util.List;

/**
 * Error reply of the server: {"errcode":"100","errmsg":"...","errs":[{"errmsg":"..."}]}; has_like
 * comes with meet_likes_me errors.
 */
public class ErrorBean {
    private String errcode;
    private String errmsg;
    private List<ErrorBean> errs;
    /**
     * Kept as a string, and null for errors that do not carry it.
     */
    private String has_like;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ErrorBean> getErrs() {
        return errs;
    }

    public void setErrs(List<ErrorBean> errs) {
        this.errs = errs;
    }

    public String getHas_like() {
        return has_like;
    }

    public void setHas_like(String has_like) {
        this.has_like = has_like;
    }
}
