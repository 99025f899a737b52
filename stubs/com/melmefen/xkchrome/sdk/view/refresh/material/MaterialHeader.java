// Stands in for SmartRefreshLayout 2.x's header.MaterialHeader (a library copy the tree lacks). The stand-in SmartRefreshLayout
// draws the material spinner itself (it is a SwipeRefreshLayout), so this header is a plain view.
package com.melmefen.xkchrome.sdk.view.refresh.material;

import android.content.Context;
import android.util.AttributeSet;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshHeader;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.simple.SimpleComponent;

public class MaterialHeader extends SimpleComponent implements RefreshHeader {
    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
