/*
 * Names a cooling type with one of four int constants, and unlike most events here it does not
 * implement BaseEvent.
 */
package com.ralrofen.sociality.lib.event;

public class LeetsmeetCoolingEvent {
    public static final int COOLING_TYPE_START = 1;
    public static final int COOLING_TYPE_LIKE = 2;
    public static final int COOLING_TYPE_TIPS = 3;
    public static final int COOLING_TYPE_LIKE_WITH_MATCH = 4;

    public int coolingType;

    /**
     * Any int is accepted, and values outside 1 to 4 are not rejected here.
     */
    public LeetsmeetCoolingEvent(int coolingType) {
        this.coolingType = coolingType;
    }
}
