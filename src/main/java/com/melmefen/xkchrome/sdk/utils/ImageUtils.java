/*
 * Loads images into ImageViews with Glide and saves media to storage. Each load method picks its
 * source from the form of the path: an empty path shows a default or error image on circular
 * avatar views only, a path starting with "http" is loaded as a URL, and anything else is tried as
 * a local file (loadImage also tries it as a content Uri). Local loads skip Glide's memory and
 * disk caches, so a changed file at the same path is read again. The remaining methods copy files,
 * choose a save directory, and register images and videos with the MediaStore.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.util.EMFileHelper;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.im.utils.EaseFileUtils;
import com.melmefen.xkchrome.sdk.im.utils.TransformationUtils;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class ImageUtils {

    /**
     * Bitmap loads go into a TransformationUtils target rather than directly into the view. When
     * the path is empty and the view is not a CircleImageView, the view is left as it is.
     */
    public static void loadImage(String photoPath, ImageView imageView) {

        if (AppUtils.isNullOrEmpty(photoPath)) {
            if (imageView instanceof CircleImageView) {
                Glide.with(imageView.getContext())
                        .load(ThemeRepository.getInstance().getThemeAttrResourceId(imageView.getContext(), R.attr.common_default_avatar_icon))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
            }
        } else if (photoPath.startsWith("http")) {
            RequestOptions fitCenterTransform = new RequestOptions()
                    .centerCrop();
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(photoPath)
                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                    .into(new TransformationUtils(imageView));
        } else {
            File file = new File(photoPath);
            if (file.exists()) {
                Glide.with(imageView.getContext())
                        .asBitmap()
                        .frame(1000000)
                        .load(file)
                        .error(R.drawable.error)
                        .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new TransformationUtils(imageView));
            } else {
                //按Uri检查文件是否存在
                Uri uri = EMFileHelper.getInstance().formatOutUri(photoPath);
                if (EaseFileUtils.isFileExistByUri(imageView.getContext(), uri)) {
                    Glide.with(imageView.getContext())
                            .asBitmap()
                            .frame(1000000)
                            .load(uri)
                            .error(R.drawable.error)
                            .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new TransformationUtils(imageView));
                } else {
                    // Loading an empty model fails on purpose, so the view ends up showing the
                    // error drawable for a source that cannot be found.
                    Glide.with(imageView.getContext())
                            .asBitmap()
                            .load("")
                            .error(R.drawable.error)
                            .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new TransformationUtils(imageView));
                }
            }
        }
    }

    /**
     * Same path rules as loadImage but loads straight into the view, with no frame selection and
     * no error drawable; a missing local file leaves the view unchanged.
     */
    public static void loadMediaImage(String photoPath, ImageView imageView) {

        if (AppUtils.isNullOrEmpty(photoPath)) {
            if (imageView instanceof CircleImageView) {
                Glide.with(imageView.getContext())
                        .load(ThemeRepository.getInstance().getThemeAttrResourceId(imageView.getContext(), R.attr.common_default_avatar_icon))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
            }
        } else if (photoPath.startsWith("http")) {
            Glide.with(imageView.getContext())
                    .load(photoPath)
                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                    .into(imageView);
        } else {
            File file = new File(photoPath);
            if (file.exists()) {
                Glide.with(imageView.getContext())
                        .load(file)
                        .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            }
        }
    }

    public static void loadImageSkip(String photoPath, ImageView imageView) {

        // Only a null path shows the error drawable, and only on circular views. An empty string
        // falls through to the file branch, where the empty file does not exist and nothing is
        // loaded.
        if (photoPath == null) {
            if (imageView instanceof CircleImageView) {
                Glide.with(imageView.getContext()).load(R.drawable.error).into(imageView);
            }
        }
        if (photoPath != null) {
            if (photoPath.startsWith("http")) {
                Glide.with(imageView.getContext())
                        .load(photoPath)
                        .into(imageView);
            } else {
                File file = new File(photoPath);
                if (file.exists()) {
                    Glide.with(imageView.getContext())
                            .load(file)
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                }
            }
        }

    }

    public static void loadImageWithoutPlaceHolder(String photoPath, ImageView imageView) {

        // The load runs inside a Runnable given to Platform.get(), so the context check happens
        // when the Runnable runs rather than when this method is called.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(photoPath)) {
                    if (imageView instanceof CircleImageView) {
                        if (ImageUtils.checkIfContextValid(imageView.getContext())) {
                            Glide.with(imageView.getContext()).load(R.drawable.error).fitCenter().into(imageView);
                        }
                    }
                } else if (photoPath.startsWith("http")) {
                    if (ImageUtils.checkIfContextValid(imageView.getContext())) {
                        Glide.with(imageView.getContext())
                                .load(photoPath)
                                .fitCenter()
                                .into(imageView);
                    }
                } else {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        if (ImageUtils.checkIfContextValid(imageView.getContext())) {
                            Glide.with(imageView.getContext())
                                    .load(file)
                                    .fitCenter()
                                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                        }
                    }
                }
            }
        });
    }


    /**
     * Same branches as loadMediaImage, but every Glide call is guarded by checkIfContextValid,
     * because Glide rejects a load started for a destroyed Activity.
     */
    public static void loadAvatar(String photoPath, ImageView imageView) {

        if (AppUtils.isNullOrEmpty(photoPath)) {
            if (imageView instanceof CircleImageView) {
                if (ImageUtils.checkIfContextValid(imageView.getContext())) {
                    Glide.with(imageView.getContext())
                            .load(ThemeRepository.getInstance().getThemeAttrResourceId(imageView.getContext(), R.attr.common_default_avatar_icon))
                            .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
                }
            }
        } else if (photoPath.startsWith("http")) {
            if (ImageUtils.checkIfContextValid(imageView.getContext())) {
                Glide.with(imageView.getContext())
                        .load(photoPath)
                        .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                        .into(imageView);
            }
        } else {
            File file = new File(photoPath);
            if (file.exists()) {
                if (ImageUtils.checkIfContextValid(imageView.getContext())) {
                    Glide.with(imageView.getContext())
                            .load(file)
                            .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                }
            }
        }
    }

    /**
     * Returns false for null and for an Activity that is destroyed or finishing; any other
     * Context, such as the application context, counts as valid.
     */
    public static boolean checkIfContextValid(Context context) {

        if (context == null) {
            return false;
        } else if (context instanceof Activity) {
            return !((Activity) context).isDestroyed() && !((Activity) context).isFinishing();
        }
        return true;
    }

    public static String getPath(Context context) {
        String path;
        // On Android Q and later, returns a "current" folder under the app-specific external files
        // directory. Earlier versions use the shared DCIM/Camera folder for the listed brands and
        // plain DCIM for any other brand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = context.getExternalFilesDir("").getAbsolutePath() + "/current/";
        } else if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if ("HUAWEI".equalsIgnoreCase(Build.BRAND)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if ("HONOR".equalsIgnoreCase(Build.BRAND)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if ("OPPO".equalsIgnoreCase(Build.BRAND)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if ("vivo".equalsIgnoreCase(Build.BRAND)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }

        // The result of mkdirs is ignored; it is also false when the folder already exists. The
        // returned path always ends with a slash.
        boolean md = new File(path).mkdirs();
        return path;
    }

    /**
     * 复制单个文件
     *
     * @param oldPathFile String 原文件路径
     * @param newPathFile String 复制后路径
     * @return boolean
     */
    public static boolean copyFile(String oldPathFile, String newPathFile) {
        try {
            File fileOld = new File(oldPathFile);
            // Returns false without touching the destination unless the source is an existing,
            // readable, regular file.
            if (!fileOld.exists())
                return false;
            if (!fileOld.isFile())
                return false;
            if (!fileOld.canRead())
                return false;
            try (FileInputStream fosFrom = new FileInputStream(oldPathFile);
                 FileOutputStream fosTo = new FileOutputStream(newPathFile)) {
                byte[] bt = new byte[1024];
                int c;
                while ((c = fosFrom.read(bt)) != -1)
                    fosTo.write(bt, 0, c);
                fosTo.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean insertMediaPic(Context ctx, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // When SdkVersionUtils.checkedAndroid_Q() is true, insertImage stores the image through
        // the content resolver, and only a missing file or an exception gives false.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            if (!file.exists()) {
                return false;
            }
            try {
                MediaStore.Images.Media.insertImage(ctx.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        //直接更新媒体库
        ContentValues values = new ContentValues();

        // Otherwise the row points the DATA column at the existing file, marks it as JPEG and
        // stamps it with the current time in milliseconds, then a scan broadcast asks the gallery
        // to pick it up; this path returns true whatever insert returns.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, "" + System.currentTimeMillis());

        ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //更新一下相册
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        return true;
    }

    public static void insertVideoMediaPic(Context context, File file) {
        ContentResolver contentResolver = context.getContentResolver();
        // The row is inserted first because its Uri is the target the file bytes are copied into.
        ContentValues contentValues = getVideoContentValues(context, file, System.currentTimeMillis());
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            copyFileAfterQ(context, contentResolver, file, uri);
        } catch (IOException e) {
            // A failed copy is only printed; the scan broadcast and the pending update below still
            // run.
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        // On Q and later, setting IS_PENDING to 0 publishes the entry so other apps can see it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.IS_PENDING, (Integer) 0);
            context.getContentResolver().update(uri, contentValues, null, null);
        }
    }

    private static void copyFileAfterQ(Context context, ContentResolver contentResolver, File file, Uri uri) throws IOException {
        // Copies only on API 30 or later when the app also targets R or later; otherwise no bytes
        // are written, and the row relies on its DATA path pointing at the original file.
        if (Build.VERSION.SDK_INT >= 30) {
            int targetVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetVersion >= Build.VERSION_CODES.R) {
                try (OutputStream outputStream = contentResolver.openOutputStream(uri, "w")) {
                    Files.copy(file.toPath(), outputStream);
                }
                // The source file is marked for deletion when the VM exits, after its bytes have
                // been copied into the MediaStore entry.
                file.deleteOnExit();
            }
        }
    }


    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The taken, modified and added dates all share the same time value passed in by the
        // caller.
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH places the entry under DCIM on Q and later; earlier versions locate it
            // by the DATA path alone.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        // File.length() gives 0 for a file that does not exist, so the size column is then 0.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }
}
