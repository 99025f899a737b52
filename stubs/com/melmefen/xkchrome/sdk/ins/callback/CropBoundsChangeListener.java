// Stand-in for uCrop's CropBoundsChangeListener (package ins copy): told the aspect ratio of the crop
// frame each time the image is laid out.
package com.melmefen.xkchrome.sdk.ins.callback;

public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);
}
