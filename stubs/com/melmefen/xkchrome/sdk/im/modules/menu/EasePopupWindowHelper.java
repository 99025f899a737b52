// Stand-in for EaseIMKit's EasePopupWindowHelper (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the long-press menu of a chat message, shown as a PopupMenu at the message; entries can be
// hidden before it shows.
package com.melmefen.xkchrome.sdk.im.modules.menu;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class EasePopupWindowHelper {
    private final List<MenuItemBean> items = new ArrayList<>();

    public interface OnPopupWindowItemClickListener {
        void onMenuItemClick(MenuItemBean item);
    }

    public void addItemMenu(MenuItemBean item) {
        items.add(item);
    }

    public void findItemVisible(int id, boolean visible) {
        for (MenuItemBean item : items) {
            if (item.getItemId() == id) {
                item.setVisible(visible);
            }
        }
    }

    public void show(View anchor, OnPopupWindowItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < items.size(); i++) {
            MenuItemBean item = items.get(i);
            if (item.isVisible()) {
                popupMenu.getMenu().add(Menu.NONE, item.getItemId(), i, item.getTitle());
            }
        }
        if (popupMenu.getMenu().size() == 0) {
            return;
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            for (MenuItemBean item : items) {
                if (item.getItemId() == menuItem.getItemId()) {
                    listener.onMenuItemClick(item);
                    return true;
                }
            }
            return false;
        });
        popupMenu.show();
    }
}
