/*
 * Three-stage callback passing a RequestPostData at prepare, success and error.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.model.RequestPostData;

public interface SendPostCallBack {

    void onPostPrepare(RequestPostData postData);

    void onPostSuccess(RequestPostData postData);

    void onPostError(RequestPostData postData);
}
