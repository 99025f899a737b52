/*
 * Result callback: onComplete receives a path and a URL, onError a TeamCircleGeneralThrowable.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;

public interface FileUploadCallback {
    void onComplete(String path, String url);
    void onError(TeamCircleGeneralThrowable e);
}
