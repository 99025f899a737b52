/*
 * Stand-in for the phone's video decoder, camera and video recorder on Robolectric, whose shadows give back only
 * frames registered beforehand, an empty picture from the camera and no file from the recorder. A clip here is a
 * file holding one JPEG picture, its every (upright) frame: MediaExtractor reads it as the one sample of a video
 * track and MediaMuxer writes the samples it is given, so a trimmed copy is a clip too; MediaMetadataRetriever
 * decodes the frame from the file and answers length, encoded size and rotation as clip() recorded them. The
 * camera sees the picture in `scene` (upright): the back camera's sensor is turned 90 degrees, as on phones, so a
 * photo comes out of takePicture sideways, and a recording becomes a clip of the scene as long as it ran. Tests use
 * it with @Config(shadows = {DeviceVideo.Retriever.class, DeviceVideo.Camera.class, DeviceVideo.Recorder.class}).
 */
package device.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DeviceVideo {

    /** What the camera sees, upright. */
    public static Bitmap scene;

    private static final int SENSOR_ORIENTATION = 90;

    private DeviceVideo() {
    }

    /** Writes a clip of the upright frame, lasting durationMs, recorded turned by rotation degrees. */
    public static void clip(File file, Bitmap frame, long durationMs, int rotation) throws IOException {
        byte[] jpeg = jpeg(frame);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? frame.getHeight() : frame.getWidth();
        int height = turned ? frame.getWidth() : frame.getHeight();
        String path = file.getAbsolutePath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, jpeg);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
    }

    /** The phone's back camera (id 0) and its recording profile, seeing the given scene. */
    public static void installCamera(Bitmap seen) {
        scene = seen;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = SENSOR_ORIENTATION;
        ShadowCamera.addCameraInfo(0, info);
        int w = Math.max(seen.getWidth(), seen.getHeight());
        int h = Math.min(seen.getWidth(), seen.getHeight());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                8000000, 30, w, h, MediaRecorder.AudioEncoder.AAC, 128000, 44100, 1));
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static Bitmap turned(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String file;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            file = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            file = uri.getPath();
            super.setDataSource(context, uri);
        }

        /** Every frame of a clip is its picture. */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return file == null ? null : BitmapFactory.decodeFile(file);
        }
    }

    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        @RealObject
        private android.hardware.Camera camera;

        /** The sensor's picture: the scene turned back by the sensor's orientation. */
        @Implementation
        @Override
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(jpeg(turned(scene, -SENSOR_ORIENTATION)), camera);
            }
        }
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private int orientationHint;
        private long startedAt;

        @Implementation
        protected void setOrientationHint(int degrees) {
            orientationHint = degrees;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        /** The recording becomes a clip of the scene, as long as it ran. */
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                clip(new File(getOutputPath()), scene, SystemClock.uptimeMillis() - startedAt, orientationHint);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
