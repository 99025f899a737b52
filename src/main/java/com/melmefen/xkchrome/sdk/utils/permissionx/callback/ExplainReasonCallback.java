/*
 * Callback receiving the denied permissions and an ExplainScope for showing why they are needed.
 */
package com.melmefen.xkchrome.sdk.utils.permissionx.callback;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public interface ExplainReasonCallback {
    void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList);
}
