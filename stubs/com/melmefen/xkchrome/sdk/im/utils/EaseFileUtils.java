// Stand-in for EaseIMKit's EaseFileUtils (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): checks files given as Uris.
package com.melmefen.xkchrome.sdk.im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;

public class EaseFileUtils {

    /** A file Uri (or a bare path) exists when the file does; a content Uri when the resolver opens it. */
    public static boolean isFileExistByUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return false;
        }
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return descriptor != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Keeps the read grant of a picked document across restarts, where the provider offers one. */
    public static void takePersistableUriPermission(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return;
        }
        try {
            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException e) {
            // No persistable grant was given for this Uri.
        }
    }
}
