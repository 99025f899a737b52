package com.melmefen.snowglow.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images kept in memory by key (e.g. album art path), limited to an eighth of the heap.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
