// Stand-in for XPopup's Glide image loader (li-xiaojun XPopup,
// com.lxj.xpopup.util.SmartGlideImageLoader): loads a viewer page's url, uri, file or resource
// with Glide, fitted into the page.
package com.melmefen.xkchrome.sdk.view.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.view.xpopup.interfaces.XPopupImageLoader;

public class SmartGlideImageLoader implements XPopupImageLoader {

    public SmartGlideImageLoader() {
    }

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        Glide.with(imageView).load(uri).fitCenter().into(imageView);
    }
}
