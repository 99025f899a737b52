// Stands in for SmartRefreshLayout 2.x's listener.OnLoadMoreListener (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.refresh.kernel.listener;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
