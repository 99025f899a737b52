// Stand-in for uCrop's TransformImageListener in the form of the package ins copy: told when the
// image of a uri has been decoded and is shown.
package com.melmefen.xkchrome.sdk.ins.callback;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

public interface TransformImageListener {

    void onBitmapLoadComplete(@NonNull Uri largeUri, @NonNull Bitmap bitmap);
}
