// Stand-in for XPopup's PhotoViewContainer (li-xiaojun XPopup,
// com.lxj.xpopup.widget.PhotoViewContainer): the frame that holds the image viewer's pager.
package com.melmefen.xkchrome.sdk.view.xpopup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PhotoViewContainer extends FrameLayout {

    public PhotoViewContainer(Context context) {
        super(context);
    }

    public PhotoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
