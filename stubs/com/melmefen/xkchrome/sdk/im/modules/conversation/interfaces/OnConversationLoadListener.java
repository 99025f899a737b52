// Stand-in for EaseIMKit's OnConversationLoadListener (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): told when the conversation list has loaded.
package com.melmefen.xkchrome.sdk.im.modules.conversation.interfaces;

import com.melmefen.xkchrome.sdk.im.modules.conversation.model.EaseConversationInfo;

import java.util.List;

public interface OnConversationLoadListener {
    void loadDataFinish(List<EaseConversationInfo> data);
}
