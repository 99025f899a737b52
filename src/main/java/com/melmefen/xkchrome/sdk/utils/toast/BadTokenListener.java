/*
 * Callback handed the Toast for which a bad-token error was caught.
 */
package com.melmefen.xkchrome.sdk.utils.toast;

import android.widget.Toast;

public interface BadTokenListener {
    void onBadTokenCaught(Toast toast);
}
