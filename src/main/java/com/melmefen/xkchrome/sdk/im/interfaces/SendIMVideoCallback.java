package com.melmefen.xkchrome.sdk.im.interfaces;

import com.melmefen.xkchrome.sdk.im.model.IMRequestVideoData;

/**
 * Told by IMVideoRepository when an IM video has been uploaded and sent, or has failed.
 */
public interface SendIMVideoCallback {
    void onSendSuccess(IMRequestVideoData data);

    void onSendError(IMRequestVideoData data);
}
