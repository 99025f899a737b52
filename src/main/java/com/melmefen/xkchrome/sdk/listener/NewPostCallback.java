/*
 * Single-method callback handed a NewPostDetail through onNewPost.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.model.bean.NewPostDetail;

public interface NewPostCallback {
    void onNewPost(NewPostDetail newPostData);
}
