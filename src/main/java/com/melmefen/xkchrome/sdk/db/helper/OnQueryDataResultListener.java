package com.melmefen.xkchrome.sdk.db.helper;

import java.util.List;

public interface OnQueryDataResultListener<T> {
    /**
     * Delivers one page of query results, with a flag telling whether the page holds results (so a
     * further page may follow); false means the pages are used up.
     */
    void onComplete(List<T> data, int curentPage, boolean isHasMore);
}
