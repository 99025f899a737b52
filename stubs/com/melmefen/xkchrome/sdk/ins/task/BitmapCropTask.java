// Stand-in for uCrop's BitmapCropTask in the form of the package ins copy: cuts the part of the
// bitmap that lay inside the crop frame, scales it down so neither side exceeds the given maximum,
// and writes it to the given path. Run synchronously through doInBackground; null when nothing could
// be cropped or written.
package com.melmefen.xkchrome.sdk.ins.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.melmefen.xkchrome.sdk.ins.model.CropParameters;
import com.melmefen.xkchrome.sdk.ins.model.FinalBitmapEntry;
import com.melmefen.xkchrome.sdk.ins.model.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCropTask {
    private static final String TAG = "BitmapCropTask";

    private final String mImageOutputPath;
    private final Bitmap mViewBitmap;
    private final int mMaxBitmapSize;
    private final ImageState mImageState;
    private final CropParameters mCropParameters;

    public BitmapCropTask(Context context, String imageOutputPath, Bitmap viewBitmap, int maxBitmapSize,
                          ImageState imageState, CropParameters cropParameters) {
        mImageOutputPath = imageOutputPath;
        mViewBitmap = viewBitmap;
        mMaxBitmapSize = maxBitmapSize;
        mImageState = imageState;
        mCropParameters = cropParameters;
    }

    public FinalBitmapEntry doInBackground() {
        RectF crop = mImageState.getCropRect();
        RectF image = mImageState.getCurrentImageRect();
        // Bitmap pixels per view pixel; the view shows the bitmap unrotated, scaled alike on both axes.
        float factor = mViewBitmap.getWidth() / image.width();
        int left = Math.max(0, Math.round((crop.left - image.left) * factor));
        int top = Math.max(0, Math.round((crop.top - image.top) * factor));
        int width = Math.min(Math.round(crop.width() * factor), mViewBitmap.getWidth() - left);
        int height = Math.min(Math.round(crop.height() * factor), mViewBitmap.getHeight() - top);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mViewBitmap, left, top, width, height);
        int longer = Math.max(width, height);
        if (mMaxBitmapSize > 0 && longer > mMaxBitmapSize) {
            float scale = mMaxBitmapSize / (float) longer;
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        File file = new File(mImageOutputPath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(mCropParameters.getCompressFormat(), mCropParameters.getCompressQuality(), out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + mImageOutputPath, e);
            return null;
        }
        return new FinalBitmapEntry(file, result.getWidth(), result.getHeight());
    }
}
