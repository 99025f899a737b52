// Stand-in for the SDK-version helper of the image-crop library copy (package ins, built on uCrop and
// PictureSelector): tells whether the device runs Android Q (API 29) or later, where media is read
// through content uris rather than file paths.
package com.melmefen.xkchrome.sdk.ins.util;

import android.os.Build;

public class SdkUtils {

    public static boolean isQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
