// Stand-in for XPopup's popup options (li-xiaojun XPopup, com.lxj.xpopup.core.PopupInfo): the
// options XPopup.Builder sets and BasePopupView reads when showing and dismissing.
package com.melmefen.xkchrome.sdk.view.xpopup.core;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean hasBlurBg = false;
    public boolean isDestroyOnDismiss = false;
}
