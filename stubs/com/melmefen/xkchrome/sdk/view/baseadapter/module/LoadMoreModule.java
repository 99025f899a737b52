// Stands in for BaseRecyclerViewAdapterHelper 3.x's module.LoadMoreModule (a library copy the tree lacks):
// an adapter that implements it gets a BaseLoadMoreModule from getLoadMoreModule().
package com.melmefen.xkchrome.sdk.view.baseadapter.module;

public interface LoadMoreModule {
}
