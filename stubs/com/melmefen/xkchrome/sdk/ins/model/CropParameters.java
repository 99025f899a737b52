// Stand-in for uCrop's CropParameters (package ins copy): how the cropped image is encoded.
package com.melmefen.xkchrome.sdk.ins.model;

import android.graphics.Bitmap;

public class CropParameters {
    private final Bitmap.CompressFormat compressFormat;
    private final int compressQuality;

    public CropParameters(Bitmap.CompressFormat compressFormat, int compressQuality) {
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getCompressQuality() {
        return compressQuality;
    }
}
