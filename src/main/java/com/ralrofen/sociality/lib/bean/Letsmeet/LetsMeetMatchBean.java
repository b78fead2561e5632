/*
 * Serializable holder for three counts kept as strings, which are set and read as they are with no
 * parsing.
 */
package com.ralrofen.sociality.lib.bean.Letsmeet;

import java.io.Serializable;

public class LetsMeetMatchBean implements Serializable {
    /**
     * A fixed serial id keeps stored instances readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 15L;

    /**
     * Callers must parse these values and handle null or non-numeric text themselves.
     */
    private String matched_cnt;
    private String liked_cnt;
    private String disliked_cnt;

    public String getMatched_cnt() {
        return matched_cnt;
    }

    public void setMatched_cnt(String matched_cnt) {
        this.matched_cnt = matched_cnt;
    }

    public String getLiked_cnt() {
        return liked_cnt;
    }

    public void setLiked_cnt(String liked_cnt) {
        this.liked_cnt = liked_cnt;
    }

    public String getDisliked_cnt() {
        return disliked_cnt;
    }

    public void setDisliked_cnt(String disliked_cnt) {
        this.disliked_cnt = disliked_cnt;
    }

}
