// Stand-in for the image viewer's ExoVideoView2 (iielse ImageViewer, widgets.video.ExoVideoView2):
// the surface of a video page. The ExoPlayer engine is not rebuilt; this is the plain surface
// view. Named by item_imageviewer_video's binding only.
package com.melmefen.xkchrome.sdk.view.imageviewer.widgets.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ExoVideoView2 extends TextureView {

    public ExoVideoView2(Context context) {
        super(context);
    }

    public ExoVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
