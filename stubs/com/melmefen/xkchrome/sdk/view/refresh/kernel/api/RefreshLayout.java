// Stands in for SmartRefreshLayout 2.x's api.RefreshLayout (a library copy the tree lacks): what the listeners get to finish a
// refresh or a load-more.
package com.melmefen.xkchrome.sdk.view.refresh.kernel.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
