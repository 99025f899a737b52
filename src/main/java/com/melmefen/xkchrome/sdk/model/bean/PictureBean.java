package com.melmefen.xkchrome.sdk.model.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import com.melmefen.xkchrome.sdk.ins.model.CropParameters;
import com.melmefen.xkchrome.sdk.ins.model.ImageState;

/**
 * One cell of the photo gallery. The no-argument form is the camera cell at the head of the list.
 * A photo keeps its crop state (bitmap, image state, crop parameters) while the user moves between
 * photos, and the source uri and output path of its crop.
 */
public class PictureBean {
    private long id;
    private String path;            // 文件真实路径
    private String url;             // 加载路径（Android Q 为 content uri）
    private String mimeType;
    private int orientation;
    private int width;
    private int height;
    private long dateAddedTime;

    private Uri imageUri;
    private String outputPath;
    private Bitmap bitmap;
    private ImageState imageState;
    private CropParameters cropParameters;

    public boolean isCamera;        // 拍照入口
    public boolean isCurrent;       // 当前预览
    public boolean isSelect;        // 是否可选/已选
    public boolean isBlack;         // 蒙层（不可再选）
    public int selectNum;           // 选择序号，0为未选
    public long selectTime;         // 选择时间，0为未选

    /**
     * The camera cell.
     */
    public PictureBean() {
        this.isCamera = true;
    }

    public PictureBean(long id, String path, String url, String mimeType, int orientation, int width, int height, long dateAddedTime) {
        this.id = id;
        this.path = path;
        this.url = url;
        this.mimeType = mimeType;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.dateAddedTime = dateAddedTime;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDateAddedTime() {
        return dateAddedTime;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageState getImageState() {
        return imageState;
    }

    public CropParameters getCropParameters() {
        return cropParameters;
    }

    /**
     * The image to crop and the file the crop goes to.
     */
    public void setUriAndOutput(Uri imageUri, String outputPath) {
        this.imageUri = imageUri;
        this.outputPath = outputPath;
    }

    /**
     * The crop state to restore when the photo is shown again (all null to drop it).
     */
    public void setBitmapInfo(Bitmap bitmap, ImageState imageState, CropParameters cropParameters) {
        this.bitmap = bitmap;
        this.imageState = imageState;
        this.cropParameters = cropParameters;
    }

    /**
     * Drops the crop state once the crop has been saved.
     */
    public void reset() {
        setBitmapInfo(null, null, null);
    }
}
