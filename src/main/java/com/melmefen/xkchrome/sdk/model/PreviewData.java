/*
 * Wraps one preview item, which is a GIF, a photo result or a video. Each constructor sets exactly
 * one of the three fields, so the getters for the other two kinds return null.
 */
package com.melmefen.xkchrome.sdk.model;

import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;

public class PreviewData {
    private GifData previewGif;
    private PhotoResult previewPhoto;
    private VideoData previewVideo;

    public PreviewData(GifData previewGif) {
        this.previewGif = previewGif;
    }

    public PreviewData(PhotoResult previewPhoto) {
        this.previewPhoto = previewPhoto;
    }

    public PreviewData(VideoData previewVideo) {
        this.previewVideo = previewVideo;
    }

    public GifData getPreviewGif() {
        return this.previewGif;
    }

    public PhotoResult getPreviewPhoto() {
        return this.previewPhoto;
    }

    public VideoData getPreviewVideo() {
        return this.previewVideo;
    }
}
