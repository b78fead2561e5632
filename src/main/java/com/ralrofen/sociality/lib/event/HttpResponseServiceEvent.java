/*
 * Empty event type whose class name also supplies BaseEvent.HTTP_RESPONSE_SERVICE_EVENT_TAG.
 */
package com.ralrofen.sociality.lib.event;

public class HttpResponseServiceEvent implements BaseEvent{
}
