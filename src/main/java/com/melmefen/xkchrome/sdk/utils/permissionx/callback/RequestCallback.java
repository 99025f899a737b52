/*
 * Final request result: whether all were granted, plus granted and denied lists.
 */
package com.melmefen.xkchrome.sdk.utils.permissionx.callback;

import androidx.annotation.NonNull;

import java.util.List;

public interface RequestCallback {
    void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList);
}
