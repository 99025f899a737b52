// Stand-in for the image viewer's PhotoView2 (iielse ImageViewer, widgets.PhotoView2): the image
// view of a photo page, fitting the picture to the page. Named by item_imageviewer_photo's binding
// only.
package com.melmefen.xkchrome.sdk.view.imageviewer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView2 extends ImageView {

    public PhotoView2(Context context) {
        this(context, null);
    }

    public PhotoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
