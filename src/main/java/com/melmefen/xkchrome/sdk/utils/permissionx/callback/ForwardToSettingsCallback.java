/*
 * Callback receiving the permissions still denied and a ForwardScope for sending the user to
 * settings.
 */
package com.melmefen.xkchrome.sdk.utils.permissionx.callback;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public interface ForwardToSettingsCallback {
    void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList);
}
