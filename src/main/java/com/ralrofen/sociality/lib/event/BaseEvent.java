/*
 * Marker interface with no methods that declares tags built from the names of four event classes.
 */
package com.ralrofen.sociality.lib.event;

public interface BaseEvent {
	/**
	 * Each tag is that class's fully qualified getName() value, so renaming or moving the class
	 * changes the tag.
	 */
	public static final String NOFICATION_SERVICE_EVENT_TAG= NotificationServiceEvent.class.getName();
	public static final String RED_POINT_SERVICE_EVENT_TAG= RedPointServiceEvent.class.getName();
	public static final String HTTP_RESPONSE_SERVICE_EVENT_TAG= HttpResponseServiceEvent.class.getName();
	public static final String USE_GOLD_SERVICE_EVENT_TAG= UserGoldServiceEvent.class.getName();
}
