/*
 * Plain key/value holder with bean-style accessors; both fields stay null until their setters are
 * called.
 */
package com.ralrofen.sociality.lib.mustache;

/**
 * One picker entry: key is the code sent to the server, value the text shown.
 */
public class MustacheBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
