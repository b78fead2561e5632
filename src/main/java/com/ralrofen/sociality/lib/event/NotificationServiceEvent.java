package com.ralrofen.sociality.lib.event;

/**
 * 服务事件
 *
 */

public class NotificationServiceEvent implements BaseEvent {
}
