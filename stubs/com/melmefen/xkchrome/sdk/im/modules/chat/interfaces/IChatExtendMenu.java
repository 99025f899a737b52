// Stand-in for EaseIMKit's IChatExtendMenu (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the chat's "more" panel of extra actions.
package com.melmefen.xkchrome.sdk.im.modules.chat.interfaces;

public interface IChatExtendMenu {
    void clear();

    void registerMenuItem(int nameRes, int drawableRes, int itemId);
}
