/*
 * Three-stage callback that receives a RequestPostComment at prepare, success and error.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.model.RequestPostComment;

public interface SendCommentCallBack {

    void onCommentPrepare(RequestPostComment model);

    void onCommentSuccess(RequestPostComment model);

    void onCommentError(RequestPostComment model);
}
