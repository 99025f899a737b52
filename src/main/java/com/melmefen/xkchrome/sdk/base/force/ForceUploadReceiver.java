/*
 * Broadcast receiver that forwards every intent it gets, whatever its action or extras, to one
 * listener by calling showKickDialog.
 */
package com.melmefen.xkchrome.sdk.base.force;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForceUploadReceiver extends BroadcastReceiver {

    /**
     * Must be non-null, since onReceive calls it without a check.
     */
    private final ForceUploadListener listener;

    public ForceUploadReceiver(ForceUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.showKickDialog();
    }

    public final ForceUploadListener getListener() {
        return listener;
    }
}
