package com.melmefen.xkchrome.sdk.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * Glide bitmap target whose subclasses must supply onResourceReady. onLoadCleared below keeps no
 * reference and ignores the placeholder.
 */
public abstract class BannerCustomTarget extends CustomTarget<Bitmap> {

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // this is called when imageView is cleared on lifecycle call or for
        // some other reason.
        // if you are referencing the bitmap somewhere else too other than this imageView
        // clear it here as you can no longer have the bitmap
    }
}
