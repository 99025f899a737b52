// Stands in for BaseRecyclerViewAdapterHelper 3.x's listener.OnItemChildLongClickListener (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.baseadapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;

public interface OnItemChildLongClickListener {
    boolean onItemChildLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
