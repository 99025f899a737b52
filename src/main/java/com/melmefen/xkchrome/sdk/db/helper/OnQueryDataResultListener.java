package com.melmefen.xkchrome.sdk.db.helper;

import java.util.List;

public interface OnQueryDataResultListener<T> {
    /**
     * Delivers one page of query results, with a flag telling whether no further page follows.
     */
    void onComplete(List<T> data, int curentPage, boolean isLastPage);
}
