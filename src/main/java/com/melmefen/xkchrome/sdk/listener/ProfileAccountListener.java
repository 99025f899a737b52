/*
 * Result callback: onSuccess carries nothing, onError a TeamCircleGeneralThrowable.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;

public interface ProfileAccountListener {
    void onError(TeamCircleGeneralThrowable e);

    void onSuccess();

}
