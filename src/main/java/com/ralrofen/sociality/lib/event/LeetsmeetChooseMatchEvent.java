/*
 * Has no fields, so receiving an instance of this type is the whole message.
 */
package com.ralrofen.sociality.lib.event;

public class LeetsmeetChooseMatchEvent implements BaseEvent {
    //choose 匹配不上时的提示框
     public LeetsmeetChooseMatchEvent() {

     }

}
