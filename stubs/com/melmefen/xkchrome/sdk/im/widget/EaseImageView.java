// Stand-in for EaseIMKit's EaseImageView (io.hyphenate:ease-im-kit, copied into the SDK under im.*):
// the avatar and picture view of chat rows, here a plain image view.
package com.melmefen.xkchrome.sdk.im.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class EaseImageView extends AppCompatImageView {
    public EaseImageView(Context context) {
        super(context);
    }

    public EaseImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
