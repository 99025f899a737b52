// Stands in for SmartRefreshLayout 2.x's listener.DefaultRefreshFooterCreator (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.refresh.kernel.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshFooter;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;

public interface DefaultRefreshFooterCreator {
    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);
}
