/*
 * Carries one flag and does not implement BaseEvent.
 */
package com.ralrofen.sociality.lib.event;

public class LetsmeetIsfirstlikeEvent {
  public boolean isFirstDislike;

  /**
   * The Boolean argument is unboxed into the primitive field, so passing null throws a
   * NullPointerException.
   */
  public LetsmeetIsfirstlikeEvent(Boolean isFirstDislike) {
    this.isFirstDislike = isFirstDislike;
  }
}
