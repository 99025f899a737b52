// Stand-in for the image viewer's BackgroundView (iielse ImageViewer, widgets.BackgroundView): the
// view behind the viewer's pages; it only fills with its background colour. Named by
// fragment_image_viewer_dialog's binding only.
package com.melmefen.xkchrome.sdk.view.imageviewer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundView extends View {

    public BackgroundView(Context context) {
        super(context);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
