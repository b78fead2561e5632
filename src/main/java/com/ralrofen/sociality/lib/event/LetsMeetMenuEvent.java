/*
 * Carries two flags that control button visibility in the menu.
 */
package com.ralrofen.sociality.lib.event;

public class LetsMeetMenuEvent implements BaseEvent {
    public Boolean showLastRound; // 显示上一轮按钮
    public Boolean showUndo; // 显示撤销按钮

    /**
     * The flags are boxed Booleans and may be null, so unboxing them without a check throws.
     */
    public LetsMeetMenuEvent(Boolean showLastRound, Boolean showUndo) {
        this.showLastRound = showLastRound;
        this.showUndo = showUndo;
    }
}
