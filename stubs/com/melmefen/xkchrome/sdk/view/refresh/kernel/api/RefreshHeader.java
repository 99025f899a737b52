// Stands in for SmartRefreshLayout 2.x's api.RefreshHeader (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.refresh.kernel.api;

public interface RefreshHeader extends RefreshComponent {
}
