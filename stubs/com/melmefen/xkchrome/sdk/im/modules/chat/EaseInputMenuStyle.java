// Stand-in for EaseIMKit's EaseInputMenuStyle (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): which parts the chat input bar shows.
package com.melmefen.xkchrome.sdk.im.modules.chat;

public enum EaseInputMenuStyle {
    All
}
