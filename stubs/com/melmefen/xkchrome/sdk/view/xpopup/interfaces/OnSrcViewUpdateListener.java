// Stand-in for XPopup's page listener (li-xiaojun XPopup,
// com.lxj.xpopup.interfaces.OnSrcViewUpdateListener): told when the image viewer shows another page.
package com.melmefen.xkchrome.sdk.view.xpopup.interfaces;

import com.melmefen.xkchrome.sdk.view.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
