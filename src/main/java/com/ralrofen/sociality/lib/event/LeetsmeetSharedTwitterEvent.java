/*
 * Has no fields and an empty constructor, so only its type carries meaning.
 */
package com.ralrofen.sociality.lib.event;

public class LeetsmeetSharedTwitterEvent implements BaseEvent {
    public LeetsmeetSharedTwitterEvent() {
    }

}
