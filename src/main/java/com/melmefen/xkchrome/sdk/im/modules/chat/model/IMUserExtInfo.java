package com.melmefen.xkchrome.sdk.im.modules.chat.model;

/**
 * Extra fields of an IM user that the chat server keeps in the user's ext JSON.
 */
public class IMUserExtInfo {
    private boolean officialState;

    public boolean isOfficialState() {
        return officialState;
    }

    public void setOfficialState(boolean officialState) {
        this.officialState = officialState;
    }
}
