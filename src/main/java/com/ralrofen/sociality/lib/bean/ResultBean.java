/*
 * A single-string holder for the can_upload_photo reply; result is null when the reply lacks it.
 */
package com.ralrofen.sociality.lib.bean;

/**
 * Reply of can_upload_photo: result "1" when the upload is allowed.
 */
public class ResultBean {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
