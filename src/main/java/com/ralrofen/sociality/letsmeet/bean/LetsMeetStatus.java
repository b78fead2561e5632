/*
 * Serializable session state, saved and read by LetsMeetPreference; mark defaults to -1 and both
 * first flags default to true.
 */
package com.ralrofen.sociality.letsmeet.bean;

import java.io.Serializable;

public class LetsMeetStatus implements Serializable {

    private static final long serialVersionUID = -1606830396826348048L;
    public boolean isFirst = true;
    public int round = 0;
    public long time = 0;
    public int mark = -1;
    public long remainTime = 0;
    public boolean isNeedOpenProfile = false;
    public boolean isFirstDislike = true;
}
