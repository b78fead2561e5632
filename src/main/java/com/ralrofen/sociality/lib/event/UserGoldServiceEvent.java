/*
 * Holds a single flag, false by default, and its class name supplies
 * BaseEvent.USE_GOLD_SERVICE_EVENT_TAG.
 */
package com.ralrofen.sociality.lib.event;

/**
 * 服务事件
 *
 */

public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold = false;

}
