// Stands in for BaseRecyclerViewAdapterHelper 3.x's listener.OnLoadMoreListener (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.baseadapter.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
