/*
 * Carries whether the network is available, as a single flag set at construction.
 */
package com.ralrofen.sociality.lib.event;

public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
