// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): image content of a message.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl;
    private boolean sendOriginalImage;
    private int width;
    private int height;

    public EMImageMessageBody(Uri imageUri) {
        super(imageUri);
    }

    public EMImageMessageBody(File imageFile) {
        super(Uri.fromFile(imageFile));
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    void uploaded() {
        super.uploaded();
        // No thumbnail is made here, so it points at the full image; the SDK gets a separate
        // thumbnail from its server.
        if (thumbnailUrl == null) {
            thumbnailUrl = remoteUrl;
        }
    }
}
