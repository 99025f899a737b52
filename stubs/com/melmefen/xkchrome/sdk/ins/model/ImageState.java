// Stand-in for uCrop's ImageState (package ins copy): where the crop frame and the shown image lie in
// the crop view, in view pixels, when the state was taken.
package com.melmefen.xkchrome.sdk.ins.model;

import android.graphics.RectF;

public class ImageState {
    private final RectF cropRect;
    private final RectF currentImageRect;

    public ImageState(RectF cropRect, RectF currentImageRect) {
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public RectF getCurrentImageRect() {
        return currentImageRect;
    }
}
