// Stand-in for EaseIMKit's EaseRecyclerView (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the kit's list view, here a plain RecyclerView.
package com.melmefen.xkchrome.sdk.im.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EaseRecyclerView extends RecyclerView {
    public EaseRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
