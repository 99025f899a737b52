// Stand-in for EaseIMKit's settings provider (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): tells the kit how a new message may notify.
package com.melmefen.xkchrome.sdk.im.provider;

import com.hyphenate.chat.EMMessage;

public interface EaseSettingsProvider {
    boolean isMsgNotifyAllowed(EMMessage message);

    boolean isMsgSoundAllowed(EMMessage message);

    boolean isMsgVibrateAllowed(EMMessage message);

    boolean isSpeakerOpened();
}
