// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): base of a message content held in a file.
package com.hyphenate.chat;

import android.net.Uri;

public abstract class EMFileMessageBody extends EMMessageBody {
    protected Uri localUri;
    protected String remoteUrl;
    protected String fileName;

    protected EMFileMessageBody(Uri localUri) {
        this.localUri = localUri;
        if (localUri != null) {
            this.fileName = localUri.getLastPathSegment();
        }
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Sending stores the attachment where it is: this device is the only one, so its Uri is the remote address. */
    void uploaded() {
        if (remoteUrl == null && localUri != null) {
            remoteUrl = localUri.toString();
        }
    }
}
