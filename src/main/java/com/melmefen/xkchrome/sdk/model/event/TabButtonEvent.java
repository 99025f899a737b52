/*
 * Event that carries one boolean show flag, set only in the constructor.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class TabButtonEvent {
    private boolean show;


    public TabButtonEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
