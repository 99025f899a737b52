// Stands in for SmartRefreshLayout 2.x's listener.OnRefreshListener (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.refresh.kernel.listener;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
