// Stand-in for uCrop's OverlayViewChangeListener (package ins copy): told the crop frame, in view
// pixels, each time the overlay sets it up.
package com.melmefen.xkchrome.sdk.ins.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {

    void onCropRectUpdated(RectF cropRect);
}
