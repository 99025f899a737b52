/*
 * Drives the android.hardware.Camera API through one SurfaceView. Permissions are checked in
 * onResume, and the camera is opened there. Its preview starts once both the camera and a valid
 * surface exist, and it is released in onPause. A photo is decoded, turned upright, mirrored for
 * the front lens and optionally cut square on the IO executor, then saved and returned on the main
 * thread through Platform. A video goes through a MediaRecorder that borrows the unlocked camera,
 * while a runnable updates the progress every 100 ms. isRecording and isTaking block camera
 * switching during capture, and isRecording also blocks reshaping.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.databinding.ActivityPhotoCameraBinding;
import com.melmefen.xkchrome.sdk.ins.model.FinalBitmapEntry;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.utils.BitmapUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Takes a photo (picker types 0, 1, 3, 6) or records a video (types 2, 4, 5) with the device
 * camera and returns it to the photo picker for request 20, under PHOTO_PICKER_TYPE and, by type:
 * PHOTO_PICKER_TYPE_PHOTO (0, 3, 6), ready_post_parameter_bean (1) or trim_video (2, 4, 5).
 * Reshape switches between the full frame and a square (the covers above and below mark what is
 * cut off). For a video the shutter starts and stops the recording, which also stops by itself at
 * the longest length the type allows.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Used only to match this screen's own permission callback.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 120;
    // Longest recordings: a chat video may be trimmed to 120 s, other videos to 90 s.
    private static final long MAX_IM_VIDEO_DURATION = 120000L;
    private static final long MAX_VIDEO_DURATION = 90000L;
    /**
     * Progress ticks are 100 ms apart, so a 90 s recording takes about 900 ticks to fill the bar.
     */
    private static final long PROGRESS_INTERVAL = 100L;

    private ActivityPhotoCameraBinding binding;
    private int photoPickerType;
    private boolean isVideo;
    private boolean isSquare;
    /**
     * Serves both as the index passed to Camera.open and getCameraInfo and as a facing value. The
     * switch button flips it between CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediaRecorder;
    private File videoFile;
    /**
     * Based on elapsedRealtime, which keeps counting and is not moved by clock changes, so elapsed
     * time stays correct.
     */
    private long recordStart;
    private boolean isRecording;
    /**
     * Stays true from the shutter tap until the saved picture is handled on the main thread. It
     * blocks a second shot and camera switching.
     */
    private boolean isTaking;

    public static void start(Activity activity, int photoPickerType) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, photoPickerType);
        activity.startActivityForResult(intent, 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPhotoCameraBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        photoPickerType = getIntent().getIntExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, 0);
        // Every other type, including the default 0 when the extra is missing, takes a photo.
        isVideo = photoPickerType == 2 || photoPickerType == 4 || photoPickerType == 5;

        SurfaceView surfaceView = new SurfaceView(this);
        binding.cameraPreview.addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        binding.tvTime.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        binding.videoTimeProgress.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The bar's maximum is in milliseconds, matching the elapsed milliseconds set as progress
        // later.
        binding.videoTimeProgress.setMax((int) maxDuration());
        binding.videoTimeProgress.setProgress(0);
        binding.tvTime.setText(TimeUtil.stringForTime2(0));
        // The switch button shows only when the device reports more than one camera.
        binding.switchCamera.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        // Starts in full-frame mode with both covers hidden.
        showSquare(false);

        binding.start.setOnClickListener(this);
        binding.switchCamera.setOnClickListener(this);
        binding.reshape.setOnClickListener(this);
    }

    /**
     * Type 5 gives 120000 ms, and every other type gives 90000 ms. The same value sets the
     * progress bar maximum and the recorder's stop limit.
     */
    private long maxDuration() {
        return photoPickerType == 5 ? MAX_IM_VIDEO_DURATION : MAX_VIDEO_DURATION;
    }

    /**
     * Recording also needs the microphone, because the recorder takes an audio track.
     */
    private String[] requiredPermissions() {
        return isVideo
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.CAMERA};
    }

    private boolean hasPermissions() {
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so a permission withdrawn while the screen was away is
        // requested again.
        if (hasPermissions()) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, requiredPermissions(), REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Without the camera there is nothing to do here.
            if (hasPermissions()) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            // A recording cut off by leaving the screen is dropped.
            stopRecording(false);
        }
        if (isTaking) {
            isTaking = false;
            binding.start.setEnabled(true);
        }
        releaseCamera();
    }

    private void openCamera() {
        // Both onResume and the permission callback can get here, so a second call keeps the open
        // camera.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            showToast(e.getMessage());
            return;
        }
        camera.setDisplayOrientation(displayOrientation());
        startPreview();
    }

    private void startPreview() {
        // Both the camera and a valid surface are needed. Whichever of openCamera or the surface
        // callbacks runs last actually starts the preview.
        if (camera == null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before the release, and the field is cleared so openCamera
            // can open a lens again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The rotation that turns the sensor's picture upright for a portrait screen.
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front lens shows a mirrored preview, so its rotation is reversed. For example,
            // orientation 270 gives (360 - 270) % 360 = 90, and 0 gives 0.
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation % 360;
    }

    /**
     * The sensor's own rotation, which turns a captured picture or recording upright.
     */
    private int sensorOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Unlike displayOrientation, the front lens is not reversed here. A front sensor at 270
        // gives 270 here but 90 there.
        return info.orientation % 360;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Only the preview stops, and the camera stays open. surfaceCreated starts it again on the
        // new surface.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.start) {
            if (isVideo) {
                if (isRecording) {
                    stopRecording(true);
                } else {
                    startRecording();
                }
            } else {
                takePhoto();
            }
        } else if (v == binding.switchCamera) {
            // The lens cannot change in the middle of a capture.
            if (isRecording || isTaking) {
                return;
            }
            cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            // Only one camera can be open at a time, so the current one is released before the
            // other id is opened.
            releaseCamera();
            openCamera();
        } else if (v == binding.reshape) {
            if (!isRecording) {
                showSquare(!isSquare);
            }
        }
    }

    private void showSquare(boolean square) {
        isSquare = square;
        binding.topCover.setVisibility(square ? View.VISIBLE : View.GONE);
        binding.bottomCover.setVisibility(square ? View.VISIBLE : View.GONE);
        if (square) {
            // The covers hide what lies outside the centred square of the preview.
            binding.cameraPreview.post(() -> {
                // Each cover is half of the height left over beyond a square. A 1080 x 1920
                // preview gives (1920 - 1080) / 2 = 420 px top and bottom. A preview wider than
                // tall gives 0. Posting waits until the preview has been measured.
                int cover = Math.max(0, (binding.cameraPreview.getHeight() - binding.cameraPreview.getWidth()) / 2);
                binding.topCover.getLayoutParams().height = cover;
                binding.bottomCover.getLayoutParams().height = cover;
                binding.topCover.requestLayout();
                binding.bottomCover.requestLayout();
            });
        }
    }

    private void takePhoto() {
        if (camera == null || isTaking) {
            return;
        }
        // The flag is set before takePicture, so a second tap returns early.
        isTaking = true;
        binding.start.setEnabled(false);
        // The rotation and mirroring are fixed on the main thread before the picture callback
        // runs.
        final int rotation = sensorOrientation();
        final boolean mirror = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The JPEG bytes are decoded and saved on the IO executor, away from the UI thread.
        camera.takePicture(null, null, (data, cam) -> DispatcherExecutor.getIOExecutor().submit(() -> {
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            FinalBitmapEntry entry = null;
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                if (mirror) {
                    // Scaling after the rotation mirrors the upright image horizontally, matching
                    // what the front preview showed.
                    matrix.postScale(-1, 1);
                }
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // isSquare is read here, on the IO thread, so the mode in effect when the picture
                // is processed decides the crop.
                if (isSquare) {
                    int side = Math.min(upright.getWidth(), upright.getHeight());
                    // The crop keeps the centred square. A 3000 x 4000 upright picture gives side
                    // 3000, x offset 0 and y offset 500.
                    upright = Bitmap.createBitmap(upright, (upright.getWidth() - side) / 2,
                            (upright.getHeight() - side) / 2, side, side);
                }
                entry = BitmapUtils.saveBitmap(this, "camera_", upright);
            }
            final FinalBitmapEntry finalEntry = entry;
            // Views and the result are handled back on the main thread. A null entry means the
            // decode or the save produced nothing.
            Platform.get().execute(() -> {
                isTaking = false;
                binding.start.setEnabled(true);
                if (finalEntry == null) {
                    // Nothing was saved: the preview is started again for another try.
                    startPreview();
                    return;
                }
                returnPhoto(finalEntry);
            });
        }));
    }

    private void returnPhoto(FinalBitmapEntry entry) {
        String path = entry.getFinalImageFile().getAbsolutePath();
        Intent intent = new Intent();
        intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, photoPickerType);
        // Type 1 returns a ready PostParameterBean holding one PhotoData. The other photo types
        // return a list with one PhotoResult.
        if (photoPickerType == 1) {
            List<PhotoData> photos = new ArrayList<>();
            photos.add(new PhotoData(path, entry.getFinalBitmapWidth(), entry.getFinalBitmapHeight()));
            intent.putExtra("ready_post_parameter_bean", new PostParameterBean(photos));
        } else {
            ArrayList<PhotoResult> photos = new ArrayList<>();
            photos.add(new PhotoResult(path, entry.getFinalBitmapWidth(), entry.getFinalBitmapHeight()));
            intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE_PHOTO, photos);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // The name carries the time to the second, so a recording started within the same second
        // gets the same name.
        videoFile = new File(dir, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
        try {
            // The camera must be unlocked before MediaRecorder can take it. stopRecording locks it
            // back afterwards.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then profile, then output file and preview,
            // then prepare, then start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            // The rotation is stored as metadata in the file rather than applied to the frames.
            // returnVideo reads it back to swap width and height.
            mediaRecorder.setOrientationHint(sensorOrientation());
            // Reaching the limit fires the info listener below, which stops the recording and
            // keeps the file.
            mediaRecorder.setMaxDuration((int) maxDuration());
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording(true);
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is reset and released, and isRecording stays false, so the
            // buttons and progress are unchanged.
            releaseRecorder();
            showToast(e.getMessage());
            return;
        }
        isRecording = true;
        recordStart = SystemClock.elapsedRealtime();
        binding.reshape.setEnabled(false);
        binding.switchCamera.setEnabled(false);
        binding.start.setSelected(true);
        // The first tick is posted now. Each tick then schedules the next until isRecording turns
        // false.
        binding.videoTimeProgress.post(progressRunnable);
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - recordStart;
            // The bar is clamped at the maximum, while the time text shows the actual elapsed
            // milliseconds.
            binding.videoTimeProgress.setProgress((int) Math.min(elapsed, maxDuration()));
            binding.tvTime.setText(TimeUtil.stringForTime2(elapsed));
            binding.videoTimeProgress.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * keep false drops the file, for a recording interrupted by leaving the screen.
     */
    private void stopRecording(boolean keep) {
        if (!isRecording) {
            return;
        }
        // The flag is cleared first, so a second call, such as the limit listener firing after a
        // manual stop, returns early.
        isRecording = false;
        binding.videoTimeProgress.removeCallbacks(progressRunnable);
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing usable was recorded (a tap too short).
            stopped = false;
        }
        releaseRecorder();
        if (camera != null) {
            // Locking gives the camera back to this activity for preview and photos after the
            // recorder let go of it.
            camera.lock();
        }
        binding.reshape.setEnabled(true);
        binding.switchCamera.setEnabled(true);
        binding.start.setSelected(false);
        binding.videoTimeProgress.setProgress(0);
        binding.tvTime.setText(TimeUtil.stringForTime2(0));
        // The file is deleted when the recording is dropped or when stop failed, and the screen
        // stays open for another try.
        if (!keep || !stopped) {
            if (videoFile != null) {
                videoFile.delete();
            }
            return;
        }
        returnVideo();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // The recorder is reset before release and the field cleared, so a later
            // releaseRecorder call does nothing.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void returnVideo() {
        // The shutter stays disabled while metadata is read, so no new recording can start.
        binding.start.setEnabled(false);
        final String path = videoFile.getAbsolutePath();
        DispatcherExecutor.getIOExecutor().submit(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long duration = 0;
            int width = 0;
            int height = 0;
            Bitmap frame = null;
            try {
                retriever.setDataSource(path);
                // parse turns missing or unreadable metadata into 0, so a failed read leaves zero
                // duration and size.
                duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // A 90 or 270 rotation means the stored frame is sideways. For example, 1920 x
                // 1080 with rotation 90 becomes width 1080 and height 1920.
                if (rotation == 90 || rotation == 270) {
                    int w = width;
                    width = height;
                    height = w;
                }
                // The frame at time 0 is saved below as the video's cover image.
                frame = retriever.getFrameAtTime(0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // The square is the centred part of the frame, given as fractions of it.
            float startX = 0f, startY = 0f, endX = 1f, endY = 1f;
            // For 1080 x 1920 the part is 1080 / 1920 = 0.5625, so startY = 0.21875 and endY =
            // 0.78125, while x spans 0 to 1. With a size of 0, the full frame 0 to 1 is kept.
            if (isSquare && width > 0 && height > 0) {
                if (height > width) {
                    float part = (float) width / height;
                    startY = (1f - part) / 2f;
                    endY = startY + part;
                } else {
                    float part = (float) height / width;
                    startX = (1f - part) / 2f;
                    endX = startX + part;
                }
            }
            VideoData videoData = new VideoData(path, duration, width, height, startX, startY, endX, endY);
            // The date is the moment the result is built, not a value read from the file.
            videoData.date = System.currentTimeMillis();
            if (frame != null) {
                FinalBitmapEntry cover = BitmapUtils.saveBitmap(this, "camera_cover_", frame);
                if (cover != null) {
                    videoData.photoUrl = cover.getFinalImageFile().getAbsolutePath();
                }
            }
            Platform.get().execute(() -> {
                Intent intent = new Intent();
                intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, photoPickerType);
                // The picker reads the video under trim_video.
                intent.putExtra("trim_video", videoData);
                setResult(RESULT_OK, intent);
                finish();
            });
        });
    }

    /**
     * null or any text that is not a whole number gives 0.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // binding is checked because the screen may be destroyed before the layout was inflated.
        if (binding != null) {
            binding.videoTimeProgress.removeCallbacks(progressRunnable);
        }
        // The recorder is released before the camera it borrowed.
        releaseRecorder();
        releaseCamera();
        super.onDestroy();
    }
}
