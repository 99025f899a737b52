/*
 * Abstract base for comment-adapter click handling that gives empty bodies to the child-comment
 * clicks, long clicks, YouTube video and image, GIF and video preview callbacks of
 * CommentAdapter.OnCommentAdapterClickListener. A subclass overrides only the events it cares
 * about, and each event it leaves alone is silently ignored. Any listener method not given a body
 * here stays abstract and must still be written by the subclass.
 */
package com.melmefen.xkchrome.sdk.listener.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;

import java.util.ArrayList;

public abstract class SimpleCommentAdapterClick implements CommentAdapter.OnCommentAdapterClickListener {

    /**
     * Empty, so a click on a child item's inner view does nothing unless a subclass overrides it.
     */
    @Override
    public void onChildItemChildClick(RecyclerView recyclerView, CommentAdapter commentAdapter, View view, CommentData data, int position) {
    }

    @Override
    public void onChildItemLongClick(RecyclerView recyclerView, CommentAdapter commentAdapter, View view, CommentData data, int position) {
    }

    /**
     * Carries both the parent comment with its groupPosition and the child comment with its
     * position; the preview callbacks below use the same pairing.
     */
    @Override
    public void onChildLongClick(CommentData parentData, CommentData data, int groupPosition, int position) {
    }

    @Override
    public void onYoutubeVideo(String youtubeVideoUrl, String youtubeVideoId) {
    }

    @Override
    public void onChildYoutubeVideo(String youtubeVideoUrl, String youtubeVideoId) {
    }

    /**
     * Empty, so the photo list and currentItem are dropped unless a subclass overrides this.
     */
    @Override
    public void onChildPreviewImage(CommentData parentData, CommentData data, int groupPosition, int position, ArrayList<PhotoData> photoDataList, int currentItem) {
    }

    @Override
    public void onChildPreviewGif(CommentData parentData, CommentData data, int groupPosition, int position, String resListUrl) {
    }

    @Override
    public void onChildPreviewVideo(CommentData parentData, CommentData data, int groupPosition, int position, VideoData videoData) {
    }
}
