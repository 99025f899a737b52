// Stand-in for XPopup's PartShadowContainer (li-xiaojun XPopup,
// com.lxj.xpopup.widget.PartShadowContainer): the frame of a part-shadow popup's content.
package com.melmefen.xkchrome.sdk.view.xpopup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PartShadowContainer extends FrameLayout {

    public PartShadowContainer(Context context) {
        super(context);
    }

    public PartShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
