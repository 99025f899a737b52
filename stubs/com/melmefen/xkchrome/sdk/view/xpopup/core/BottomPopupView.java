// Stand-in for XPopup's bottom sheet popup (li-xiaojun XPopup, com.lxj.xpopup.core.BottomPopupView):
// the content of getImplLayoutId() at the bottom of a shaded screen, sliding up when shown.
package com.melmefen.xkchrome.sdk.view.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void doShowAnimation() {
        View content = getPopupContentView();
        if (content != null) {
            TranslateAnimation slideUp = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            slideUp.setDuration(250);
            content.startAnimation(slideUp);
        }
    }
}
