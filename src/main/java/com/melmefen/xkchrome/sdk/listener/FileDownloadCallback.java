/*
 * Result callback: onComplete receives a path string, onError a TeamCircleGeneralThrowable.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;

public interface FileDownloadCallback {
    public void onComplete(String path);

    void onError(TeamCircleGeneralThrowable e);
}
