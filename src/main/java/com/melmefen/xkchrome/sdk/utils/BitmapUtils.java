/*
 * Decodes, scales and writes bitmaps. getBitmap and getImage decode files with a sample size
 * chosen up front, and the two resize methods scale to a fixed width or height while keeping the
 * aspect ratio. getBitmap passes each decoded result through the fixed-width resize so it fits the
 * screen width. The saveBitmap overloads return a FinalBitmapEntry in two ways: one hands a
 * PictureBean's bitmap, image state and crop parameters to a BitmapCropTask, and the other writes
 * a bitmap straight to a timestamped JPEG file.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melmefen.xkchrome.sdk.ins.model.CropParameters;
import com.melmefen.xkchrome.sdk.ins.model.FinalBitmapEntry;
import com.melmefen.xkchrome.sdk.ins.model.ImageState;
import com.melmefen.xkchrome.sdk.ins.task.BitmapCropTask;
import com.melmefen.xkchrome.sdk.model.bean.PictureBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {

    /**
     * 按照目标宽度重新计算高度生成新的bitmap
     *
     * @param bitmap
     * @param width
     * @return
     */
    public static Bitmap getResizedBitmapWithFixedWidth(Bitmap bitmap, int width) {
        if (bitmap == null) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Never upscales: a bitmap already at or below the target width is returned as the same
        // object. Example: 2160x1440 to width 1080 gives a ratio of 0.5 and a height of 720, and
        // the int cast drops any fraction.
        if (w <= width) {
            return bitmap;
        }
        float aspectRatio = width / (float) w;
        int height = (int) (h * aspectRatio);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 按照目标高度重新计算宽度生成新的bitmap
     *
     * @param bitmap
     * @param height
     * @return
     */
    public static Bitmap getResizedBitmapWithFixedHeight(Bitmap bitmap, int height) {
        if (bitmap == null) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Unlike the fixed-width version, this always scales, including upward: 400x300 to height
        // 600 gives a ratio of 2.0 and a width of 800.
        float aspectRatio = height / (float) h;
        int width = (int) (w * aspectRatio);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 压缩图片
     *
     * @param context
     * @param path
     * @param position 图片要压缩到的倍数
     * 2倍的n次方，2的3次方为8倍（看参数）
     * @return 压缩后的图片
     */
    public static Bitmap getBitmap(Context context, String path, int position) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // position is an exponent, so 0 samples at 1 and 3 samples at 8, and each step halves
            // both decoded dimensions.
            options.inSampleSize = (int) (Math.pow(2, position));
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) return null;
            return getResizedBitmapWithFixedWidth(bitmap, DisplayUtils.getScreenWidth(context));
        } catch (OutOfMemoryError exception) {
            // When decoding runs out of memory, the method retries with the next exponent,
            // doubling the sample size until a decode fits.
            position = position + 1;
            bitmap = getBitmap(context, path, position);
        }
        return bitmap;
    }

    /**
     * Maps the batch size to the maximum size given to BitmapCropTask: 0 gives 270, 3 gives 640,
     * and any other value gives 1080.
     */
    public static FinalBitmapEntry saveBitmap(Context context, int mediaBatchSize, PictureBean pictureBean) {

        //按批量大小确定输出尺寸
        int mediaSize = 1080;
        if (mediaBatchSize == 0){
            mediaSize = 270;
        }else if (mediaBatchSize == 3){
            mediaSize = 640;
        }

        // The task gets a mutable RGB_565 copy rather than the bean's own bitmap, and the bean is
        // reset only after the task returns.
        Bitmap bitmap = pictureBean.getBitmap().copy(Bitmap.Config.RGB_565, true);
        String path = pictureBean.getOutputPath();
        ImageState imageState = pictureBean.getImageState();
        CropParameters cropParameters = pictureBean.getCropParameters();

        FinalBitmapEntry finalBitmapEntry = saveBitmap(context, path, bitmap, mediaSize, imageState, cropParameters);
        pictureBean.reset();
        return finalBitmapEntry;
    }

    private static FinalBitmapEntry saveBitmap(Context mContext,
                                               String path,
                                               Bitmap bitmap,
                                               int mMaxBitmapSize,
                                               ImageState imageState,
                                               CropParameters cropParameters) {

        BitmapCropTask cropTask = new BitmapCropTask(mContext, path, bitmap, mMaxBitmapSize, imageState, cropParameters);
        // Calls doInBackground directly, so the crop and the file write run synchronously on the
        // caller's thread.
        return cropTask.doInBackground();
    }

    /**
     * 生成bitmap 的图片
     *
     * @param context
     * @param name
     * @param bitmap
     */
    public static FinalBitmapEntry saveBitmap(Context context, String name, Bitmap bitmap) {

        File mediaStorageDir = null;
        File imageFile = null;

        try {

            // File.createTempFile adds random digits before ".jpg", so two saves with the same
            // name in the same second still get distinct files.
            String imageFileName = "JPEG_" + name + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            mediaStorageDir =context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            imageFile = File.createTempFile(imageFileName, ".jpg", mediaStorageDir);

            try (FileOutputStream fout = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                //写入文件
                fout.flush();
            }

            return new FinalBitmapEntry(imageFile, bitmap.getWidth(), bitmap.getHeight());

        } catch (Exception exception) {
            // Any failure, including an I/O error while compressing, is printed and the method
            // returns null.
            exception.printStackTrace();
        }

        return null;
    }
    public static Bitmap getImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds first, so the dimensions can pick a sample size before any pixels
        // are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        long size = 0;
        try (FileInputStream fis = new FileInputStream(path)) {
            // For a freshly opened file stream, available() gives the bytes left, which is the
            // file size here; after an IOException, size stays 0 and the file counts as small.
            size = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        double fileSize=size/(1024.0 * 1024.0);
        //高和宽的基准尺寸
        float hh = 1080f;
        float ww = 1080f;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Example: a 4000x3000 file under 10 MB gives be = 4000 / 1080 = 3. A square image, or one
        // with both sides at most 1080, keeps be at 1.
        if (fileSize>10){//文件超过10M时不缩放
           be =1;
        } else if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / hh);
        }
        if (be <= 0) be = 1;
        options.inSampleSize = be;//设置缩放比例
        return BitmapFactory.decodeFile(path, options);
    }
}
