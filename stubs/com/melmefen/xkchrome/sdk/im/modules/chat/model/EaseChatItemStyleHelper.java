// Stand-in for EaseIMKit's EaseChatItemStyleHelper (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): the shared look of the kit's avatars; the border width is drawn by the avatar views.
package com.melmefen.xkchrome.sdk.im.modules.chat.model;

public class EaseChatItemStyleHelper {
    private static final EaseChatItemStyleHelper INSTANCE = new EaseChatItemStyleHelper();

    private float borderWidth;

    public static EaseChatItemStyleHelper getInstance() {
        return INSTANCE;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
