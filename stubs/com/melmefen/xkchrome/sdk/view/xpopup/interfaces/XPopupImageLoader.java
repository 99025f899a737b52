// Stand-in for XPopup's image loader interface (li-xiaojun XPopup,
// com.lxj.xpopup.interfaces.XPopupImageLoader): loads one page's image of the image viewer.
package com.melmefen.xkchrome.sdk.view.xpopup.interfaces;

import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
