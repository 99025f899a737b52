// Stands in for SmartRefreshLayout 2.x's api.RefreshComponent (a library copy the tree lacks; the served 2.x artifacts are built on the
// support library, which is not served): a header or footer part of a SmartRefreshLayout.
package com.melmefen.xkchrome.sdk.view.refresh.kernel.api;

import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshComponent {
    @NonNull
    View getView();
}
