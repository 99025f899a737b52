// Stand-in for the image viewer's InterceptLayout (iielse ImageViewer, widgets.InterceptLayout):
// the root frame of the viewer dialog. Named by fragment_image_viewer_dialog's binding only.
package com.melmefen.xkchrome.sdk.view.imageviewer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class InterceptLayout extends FrameLayout {

    public InterceptLayout(Context context) {
        super(context);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
