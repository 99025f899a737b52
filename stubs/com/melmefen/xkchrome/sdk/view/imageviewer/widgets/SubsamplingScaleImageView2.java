// Stand-in for the image viewer's SubsamplingScaleImageView2 (iielse ImageViewer over Dave
// Morrissey's subsampling-scale-image-view): the view of a large-image page. No tiled decoder is
// rebuilt; it is a plain image view fitting its picture. Named by item_imageviewer_subsampling's
// binding only.
package com.melmefen.xkchrome.sdk.view.imageviewer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView2 extends ImageView {

    public SubsamplingScaleImageView2(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
