/*
 * Receives the raw result of one request, either response text or a wrapped failure; both methods
 * default to doing nothing.
 */
package com.melmefen.xkchrome.sdk.api.back;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;

public interface DataApiCallback<T> {

    default void onOriginalData(String t) {

    }

    default void onOriginalFail(TeamCircleGeneralThrowable throwable) {
    }
}
