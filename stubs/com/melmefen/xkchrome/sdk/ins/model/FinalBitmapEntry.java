// Stand-in for the crop result of the image-crop library copy (package ins): the written image file
// and the size of the bitmap written to it.
package com.melmefen.xkchrome.sdk.ins.model;

import java.io.File;

public class FinalBitmapEntry {
    private final File finalImageFile;
    private final int finalBitmapWidth;
    private final int finalBitmapHeight;

    public FinalBitmapEntry(File finalImageFile, int finalBitmapWidth, int finalBitmapHeight) {
        this.finalImageFile = finalImageFile;
        this.finalBitmapWidth = finalBitmapWidth;
        this.finalBitmapHeight = finalBitmapHeight;
    }

    public File getFinalImageFile() {
        return finalImageFile;
    }

    public int getFinalBitmapWidth() {
        return finalBitmapWidth;
    }

    public int getFinalBitmapHeight() {
        return finalBitmapHeight;
    }
}
