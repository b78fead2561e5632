/*
 * Carries the left menu item that was clicked, as an enum value.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;

public class LeftMenuItemClickEvent implements BaseEvent {
    /**
     * The constructor always overwrites the MATCH default, so a null argument leaves this field
     * null.
     */
    public LeftMenuItemEnum menuItem = LeftMenuItemEnum.MATCH;

    public LeftMenuItemClickEvent(LeftMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
