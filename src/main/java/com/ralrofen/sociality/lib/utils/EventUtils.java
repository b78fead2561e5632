/*
 * Thin static wrappers around the default EventBus that make registering idempotent and
 * unregistering tolerant, so lifecycle code can call them without tracking state.
 */
package com.ralrofen.sociality.lib.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Posts to and (un)registers with the default EventBus.
 */
public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Registers once; an object without @Subscribe methods is left unregistered.
     */
    public static void registerEventBus(Object subscriber) {
        // Registering twice would throw, so an object that is already registered is left alone.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            // no @Subscribe method in the subscriber's class hierarchy
        }
    }

    /**
     * Does nothing when the object is not registered (e.g. unregistered twice).
     */
    public static void unregisterEventBus(Object subscriber) {
        // Unregistering an object that is not registered is skipped instead of reaching EventBus.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
