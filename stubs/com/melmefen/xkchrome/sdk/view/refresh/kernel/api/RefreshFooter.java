// Stands in for SmartRefreshLayout 2.x's api.RefreshFooter (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.refresh.kernel.api;

public interface RefreshFooter extends RefreshComponent {
}
