/*
 * Explain-reason callback with the denied permissions, an ExplainScope and an extra beforeRequest
 * flag.
 */
package com.melmefen.xkchrome.sdk.utils.permissionx.callback;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public interface ExplainReasonCallbackWithBeforeParam {
    void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest);
}
