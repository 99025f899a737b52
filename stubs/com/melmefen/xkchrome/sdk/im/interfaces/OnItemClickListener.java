// Stand-in for EaseIMKit's OnItemClickListener (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): a tap on a row of a kit list.
package com.melmefen.xkchrome.sdk.im.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
