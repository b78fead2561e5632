/*
 * Empty class with no fields, and unlike most events here it does not implement BaseEvent.
 */
package com.ralrofen.sociality.lib.event;

public class LetsMeetMatchEvent {
}
