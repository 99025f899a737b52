// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): video content of a message.
package com.hyphenate.chat;

import android.net.Uri;

/**
 * Sending fills a missing thumbnail URL from the local thumbnail Uri, as with the file.
 */
public class EMVideoMessageBody extends EMFileMessageBody {
    private int duration;
    private String thumbnailUrl;
    private Uri localThumbUri;

    public EMVideoMessageBody(Uri videoUri, Uri thumbUri, int duration) {
        super(videoUri);
        this.localThumbUri = thumbUri;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Uri getLocalThumbUri() {
        return localThumbUri;
    }

    @Override
    void uploaded() {
        super.uploaded();
        if (thumbnailUrl == null && localThumbUri != null) {
            thumbnailUrl = localThumbUri.toString();
        }
    }
}
