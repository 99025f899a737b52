/*
 * Holder-idiom singleton holding a package-visible adapter reference and a public isResize flag
 * that defaults to true; neither has accessors, so both are read and set as plain fields.
 */
package com.melmefen.xkchrome.sdk.repository;

import com.melmefen.xkchrome.sdk.adapter.PhotoGalleryAdapter;

public class PhotoModelManager {

    private static class PhotoModelManagerHolder {
        private final static PhotoModelManager singletonInstance = new PhotoModelManager();
    }

    public static PhotoModelManager getInstance() {
        return PhotoModelManagerHolder.singletonInstance;
    }

    PhotoGalleryAdapter mAdapter;
    public boolean isResize = true;

    private PhotoModelManager() {
    }
}
