// Stand-in for EaseIMKit's EasePhotoView (io.hyphenate:ease-im-kit, copied into the SDK under im.*):
// the big-image view, here a plain image view that fits the picture into the screen.
package com.melmefen.xkchrome.sdk.im.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class EasePhotoView extends AppCompatImageView {
    public EasePhotoView(Context context) {
        this(context, null);
    }

    public EasePhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
