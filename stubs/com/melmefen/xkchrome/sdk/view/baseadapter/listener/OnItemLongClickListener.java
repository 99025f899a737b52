// Stands in for BaseRecyclerViewAdapterHelper 3.x's listener.OnItemLongClickListener (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.baseadapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;

public interface OnItemLongClickListener {
    boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
