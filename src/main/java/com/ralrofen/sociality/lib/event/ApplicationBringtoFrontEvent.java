/*
 * Event with a single flag that stays false until a sender sets it.
 */
package com.ralrofen.sociality.lib.event;

public class ApplicationBringtoFrontEvent implements BaseEvent
{
	public boolean isBackToFront = false;
}
