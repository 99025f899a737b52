// Stand-in for the file helper of the image-crop library copy (package ins): the directory the
// cropped pictures are written to, the app's external pictures directory (its cache directory when
// there is no external storage). The directory is created if missing.
package com.melmefen.xkchrome.sdk.ins.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PictureFileUtils {

    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
