// Stand-in for EaseIMKit's EaseVoiceRecorderView (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the recording overlay of the chat screen. Voice recording (a device service) is not rebuilt:
// the view stays hidden.
package com.melmefen.xkchrome.sdk.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class EaseVoiceRecorderView extends RelativeLayout {
    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
