// Stand-in for uCrop's GestureCropImageView in the form of the package ins copy: decodes the image of
// a uri (off the main thread, sampled down to the screen diagonal, turned upright by its EXIF
// orientation) and shows it so that it always covers the crop frame; one finger pans it, two fingers
// zoom it (from the scale that just covers the frame up to ten times that). The crop frame follows
// the target aspect ratio (0 or less: the image's own ratio). The shown bitmap and its place can be
// saved into a PictureBean and restored from it. There is no rotation gesture here.
package com.melmefen.xkchrome.sdk.ins.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.melmefen.xkchrome.sdk.ins.callback.CropBoundsChangeListener;
import com.melmefen.xkchrome.sdk.ins.callback.TransformImageListener;
import com.melmefen.xkchrome.sdk.ins.model.CropParameters;
import com.melmefen.xkchrome.sdk.ins.model.ImageState;
import com.melmefen.xkchrome.sdk.model.bean.PictureBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GestureCropImageView extends ImageView {
    private static final String TAG = "GestureCropImageView";
    private static final float MAX_SCALE_MULTIPLIER = 10f;
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Matrix mMatrix = new Matrix();
    private final RectF mCropRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private Uri mImageUri;
    private Bitmap mBitmap;
    private int mLoadId;
    private boolean mLaidOut;
    private float mScale;
    private float mTransX;
    private float mTransY;
    private float mTargetAspectRatio;
    private boolean mScaleEnabled = true;
    private boolean mRotateEnabled = true;
    private TransformImageListener mTransformImageListener;
    private CropBoundsChangeListener mCropBoundsChangeListener;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mTransX -= distanceX;
                mTransY -= distanceY;
                applyMatrix();
                return true;
            }
        });
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
    }

    /**
     * Kept for the callers; this stand-in has no rotation gesture.
     */
    public void setRotateEnabled(boolean rotateEnabled) {
        mRotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mScaleEnabled = scaleEnabled;
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    /**
     * The crop frame in view pixels (from the overlay); the image keeps its place as far as it still
     * covers the frame.
     */
    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        if (mBitmap != null) {
            mScale = Math.max(mScale, minScale());
            applyMatrix();
        }
    }

    /**
     * Decodes the image of the uri and shows it, then tells the TransformImageListener.
     */
    public void setImageUri(Uri imageUri) {
        final int loadId = ++mLoadId;
        mImageUri = imageUri;
        mBitmap = null;
        mLaidOut = false;
        setImageDrawable(null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int maxSize = (int) Math.hypot(metrics.widthPixels, metrics.heightPixels);
        final Context context = getContext().getApplicationContext();
        LOADER.execute(() -> {
            Bitmap bitmap = decode(context, imageUri, maxSize);
            mMainHandler.post(() -> {
                if (loadId != mLoadId) {
                    return;
                }
                if (bitmap == null) {
                    Log.e(TAG, "cannot decode " + imageUri);
                    return;
                }
                mBitmap = bitmap;
                setImageBitmap(bitmap);
                if (mTransformImageListener != null) {
                    mTransformImageListener.onBitmapLoadComplete(imageUri, bitmap);
                }
                if (!mLaidOut) {
                    onImageLaidOut();
                }
            });
        });
    }

    /**
     * Shows a bitmap decoded before, at the crop frame and place saved with it by loadSavedData.
     */
    public void setImageUri(Uri imageUri, Bitmap bitmap, ImageState imageState, CropParameters cropParameters) {
        mLoadId++;
        mImageUri = imageUri;
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        RectF image = imageState.getCurrentImageRect();
        mCropRect.set(imageState.getCropRect());
        mScale = image.width() / bitmap.getWidth();
        mTransX = image.left;
        mTransY = image.top;
        mLaidOut = true;
        applyMatrix();
    }

    /**
     * Saves the shown bitmap, crop frame and image place into the bean, if the bean's image is the
     * one shown.
     */
    public void loadSavedData(PictureBean bean) {
        if (mBitmap == null || mImageUri == null || !mImageUri.equals(bean.getImageUri())) {
            return;
        }
        ImageState state = new ImageState(new RectF(mCropRect), currentImageRect());
        bean.setBitmapInfo(mBitmap, state, new CropParameters(Bitmap.CompressFormat.JPEG, 90));
    }

    /**
     * Sets the crop frame of the target aspect ratio in the middle of the view, scales the image to
     * just cover it, centred, and tells the CropBoundsChangeListener the ratio. Waits for the view's
     * size when it has none yet.
     */
    public void onImageLaidOut() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mLaidOut = true;
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : mBitmap.getWidth() / (float) mBitmap.getHeight();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float frameWidth = Math.min(width, height * ratio);
        float frameHeight = frameWidth / ratio;
        float left = getPaddingLeft() + (width - frameWidth) / 2;
        float top = getPaddingTop() + (height - frameHeight) / 2;
        mCropRect.set(left, top, left + frameWidth, top + frameHeight);
        mScale = minScale();
        mTransX = mCropRect.centerX() - mBitmap.getWidth() * mScale / 2;
        mTransY = mCropRect.centerY() - mBitmap.getHeight() * mScale / 2;
        applyMatrix();
        if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mBitmap != null) {
            onImageLaidOut();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = Math.max(minScale(), Math.min(mScale * factor, minScale() * MAX_SCALE_MULTIPLIER));
        float applied = scale / mScale;
        mTransX = focusX - (focusX - mTransX) * applied;
        mTransY = focusY - (focusY - mTransY) * applied;
        mScale = scale;
        applyMatrix();
    }

    /**
     * The smallest scale at which the image covers the crop frame.
     */
    private float minScale() {
        return Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
    }

    private RectF currentImageRect() {
        return new RectF(mTransX, mTransY, mTransX + mBitmap.getWidth() * mScale, mTransY + mBitmap.getHeight() * mScale);
    }

    /**
     * Keeps the image over the whole crop frame and shows it at the current scale and place.
     */
    private void applyMatrix() {
        if (mBitmap == null) {
            return;
        }
        float imageWidth = mBitmap.getWidth() * mScale;
        float imageHeight = mBitmap.getHeight() * mScale;
        mTransX = Math.min(mCropRect.left, Math.max(mCropRect.right - imageWidth, mTransX));
        mTransY = Math.min(mCropRect.top, Math.max(mCropRect.bottom - imageHeight, mTransY));
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTransX, mTransY);
        setImageMatrix(mMatrix);
        invalidate();
    }

    private static Bitmap decode(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxSize || options.outHeight / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int degrees;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
            if (degrees == 0) {
                return bitmap;
            }
            Matrix rotate = new Matrix();
            rotate.setRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Log.e(TAG, "decode " + uri, e);
            return null;
        }
    }
}
