/*
 * Carries a filter type string, which the constructor stores unchecked.
 */
package com.ralrofen.sociality.lib.event;

public class BrowseFilterEvent implements BaseEvent {
    public String filterType;

    public BrowseFilterEvent(String filterType) {
        this.filterType = filterType;
    }
}
