// Stand-in for EaseIMKit's conversation info provider (io.hyphenate:ease-im-kit, copied into the
// SDK under im.*): gives the kit the default avatar of a conversation type.
package com.melmefen.xkchrome.sdk.im.provider;

import android.graphics.drawable.Drawable;

public interface EaseConversationInfoProvider {
    Drawable getDefaultTypeAvatar(String type);
}
