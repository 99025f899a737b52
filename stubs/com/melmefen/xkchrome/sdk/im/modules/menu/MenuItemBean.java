// Stand-in for EaseIMKit's MenuItemBean (io.hyphenate:ease-im-kit, copied into the SDK under im.*):
// one entry of a message's long-press menu.
package com.melmefen.xkchrome.sdk.im.modules.menu;

public class MenuItemBean {
    private final int itemId;
    private final String title;
    private boolean visible = true;

    public MenuItemBean(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
