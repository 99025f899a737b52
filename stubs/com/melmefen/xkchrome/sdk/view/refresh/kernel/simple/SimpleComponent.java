// Stands in for SmartRefreshLayout 2.x's simple.SimpleComponent (a library copy the tree lacks): a plain layout that serves as a
// header or footer view.
package com.melmefen.xkchrome.sdk.view.refresh.kernel.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshComponent;

public abstract class SimpleComponent extends RelativeLayout implements RefreshComponent {
    protected SimpleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
