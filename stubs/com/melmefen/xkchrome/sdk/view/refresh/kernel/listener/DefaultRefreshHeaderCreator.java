// Stands in for SmartRefreshLayout 2.x's listener.DefaultRefreshHeaderCreator (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.refresh.kernel.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshHeader;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;

public interface DefaultRefreshHeaderCreator {
    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
