// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): turns a stored path into a Uri.
package com.hyphenate.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class EMFileHelper {
    private static final EMFileHelper INSTANCE = new EMFileHelper();

    public static EMFileHelper getInstance() {
        return INSTANCE;
    }

    /** A path that already is a Uri ("content://", "file://", ...) is parsed; a plain path becomes a file Uri. */
    public Uri formatOutUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }
}
