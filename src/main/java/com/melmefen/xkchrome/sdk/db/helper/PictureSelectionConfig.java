/*
 * Holds media picker filter settings: the choose mode, which the constructor sets, plus file size
 * bounds (minimum 1024 by default) and video duration bounds.
 */
package com.melmefen.xkchrome.sdk.db.helper;

import com.melmefen.xkchrome.sdk.utils.PictureMimeType;

public class PictureSelectionConfig {

    public int chooseMode = PictureMimeType.ofImage();

    public long filterMaxFileSize;
    public long filterMinFileSize =1024;

    public int videoMaxSecond;
    public int videoMinSecond;

    public PictureSelectionConfig(int chooseMode) {
        this.chooseMode = chooseMode;
    }
}
