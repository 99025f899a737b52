// Stand-in for XPopup's centered popup (li-xiaojun XPopup, com.lxj.xpopup.core.CenterPopupView):
// the content of getImplLayoutId() centered on a shaded screen, faded in.
package com.melmefen.xkchrome.sdk.view.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected void doShowAnimation() {
        View content = getPopupContentView();
        if (content != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            content.startAnimation(fadeIn);
        }
    }
}
