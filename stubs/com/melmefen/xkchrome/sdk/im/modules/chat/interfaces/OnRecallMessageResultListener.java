// Stand-in for EaseIMKit's OnRecallMessageResultListener (io.hyphenate:ease-im-kit, copied into the
// SDK under im.*): the outcome of recalling a message.
package com.melmefen.xkchrome.sdk.im.modules.chat.interfaces;

import com.hyphenate.chat.EMMessage;

public interface OnRecallMessageResultListener {
    void recallSuccess(EMMessage message);

    void recallFail(int code, String errorMsg);
}
