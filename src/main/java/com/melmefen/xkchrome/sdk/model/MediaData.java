/*
 * Holds a list of LocalMedia items together with the isHasNextMore flag. The no-argument
 * constructor leaves data null and the flag false.
 */
package com.melmefen.xkchrome.sdk.model;

import java.util.List;

public class MediaData {

    public List<LocalMedia> data;
    public boolean isHasNextMore;

    public MediaData() {
    }

    public MediaData(boolean isHasNextMore, List<LocalMedia> data) {
        this.isHasNextMore = isHasNextMore;
        this.data = data;
    }
}
