/*
 * A plain Serializable pair: the profile field a question fills and the text shown for it, both
 * null until set.
 */
package com.ralrofen.sociality.lib.bean;

import java.io.Serializable;

/**
 * A profile question: action is the profile field it fills.
 */
public class QuestionBean implements Serializable {
    private String action;
    private String description;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
