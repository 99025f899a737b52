/*
 * Copies a time range of a media file into a new MP4 without re-encoding, and grabs one video
 * frame, crops it and saves it as a JPEG. genVideoUsingMuxer selects the audio and video tracks in
 * a MediaExtractor and adds matching tracks to a MediaMuxer. It carries over the rotation tag,
 * then streams compressed samples from the seek point until the end time or the end of input.
 * saveVideo decodes an early frame with MediaMetadataRetriever, crops it by the percentage
 * rectangle in VideoData and writes it to the app's external downloads folder. Both report failure
 * with false or null instead of throwing.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Environment;
import android.util.Log;

import com.melmefen.xkchrome.sdk.model.VideoData;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class VideoUtils {

    /**
     * Fallback sample buffer size of 1 MiB, used when no selected track reports
     * KEY_MAX_INPUT_SIZE.
     */
    private final static int DEFAULT_BUFFER_SIZE = 1024 * 1024;


    /**
     * 使用 MediaMuxer 方式快速抠视频
     *
     * @param fromFile    原视频源地址
     * @param toFile      目标视频地址
     * @param startMs     原视频开始截取的时间
     * @param endMs       原视频结束截取的时间
     */
    public static boolean genVideoUsingMuxer(String fromFile, String toFile, long startMs, long endMs) {
        // 使用 MediaExtractor 分离音频轨道和视频轨道
        MediaExtractor extractor = new MediaExtractor();
        //提供了一个简单的工具类，可以用来提取视频的元数据
        MediaMetadataRetriever retriever = null;
        MediaMuxer muxer = null;
        try {
            //MediaMuxer——它主要用来进行音频、视频、字幕混流然后合成一个文件
            muxer = new MediaMuxer(toFile,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            extractor.setDataSource(fromFile);
            int trackCount = extractor.getTrackCount();
            // Maps each source track index to the index that muxer.addTrack returned, so every
            // sample read later is written to its matching output track.
            HashMap<Integer, Integer> indexMap = new HashMap<>(
                    trackCount);
            int maxInputSize = -1;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);

                String mineType = format.getString(MediaFormat.KEY_MIME);
                boolean selectCurrentFrame = false;
                // Only audio and video tracks are selected; other tracks stay unselected, so the
                // extractor never returns their samples and indexMap needs no entry for them.
                if (mineType.startsWith("audio/")) {
                    selectCurrentFrame = true;
                } else if (mineType.startsWith("video/")) {
                    selectCurrentFrame = true;
                }
                if (selectCurrentFrame) {
                    // 使用轨道 index i 开启视频流索引
                    extractor.selectTrack(i);
                    // 添加对应索引视频流的track索引
                    int dstIndex = muxer.addTrack(format);
                    indexMap.put(i, dstIndex);

                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        // Keeps the largest max input size over the selected tracks so one buffer
                        // fits a sample of any track; e.g. 8192 for audio and 500000 for video
                        // gives 500000.
                        maxInputSize = newSize > maxInputSize ? newSize : maxInputSize;
                    }
                }
            }
            if (maxInputSize < 0) {
                maxInputSize = DEFAULT_BUFFER_SIZE;
            }
            //进行元数据面提取
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fromFile);
            String degreesString = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            // The rotation is null when the source has no rotation tag; then no orientation hint
            // is set.
            if (degreesString != null) {
                int degrees = Integer.parseInt(degreesString);
                if (degrees >= 0) {
                    //MediaMuxer旋转设置提取视频
                    muxer.setOrientationHint(degrees);
                }
            }
            // Times come in milliseconds but the extractor works in microseconds, hence the factor
            // 1000. The seek lands on a sync frame near startMs, so the clip can start slightly
            // off the requested time; startMs of zero or less reads from the beginning.
            if (startMs > 0) {
                // 抽取器偏移到startMs附近的同步帧，不传则从起始位置开始
                /**
                 * 参数一：需要偏移的时间
                 * 参数二：偏移方式
                 *         SEEK_TO_CLOSEST_SYNC 偏移到最近的同步帧
                 */
                extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            // buffer和bufferInfo均为写入到磁盘的缓冲
            ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //开始
            muxer.start();
            while (true) {
                // 从偏移点读取 音频 或 视频 缓冲
                bufferInfo.offset = 0;
                // A negative size means no selected track has samples left.
                bufferInfo.size = extractor.readSampleData(buffer, 0);
                if (bufferInfo.size < 0) {
                    bufferInfo.size = 0;
                    break;
                } else {
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    // Samples of all tracks arrive interleaved in time order, so the first one
                    // past endMs ends the copy for every track; e.g. endMs 5000 stops after
                    // 5,000,000 µs. An endMs of zero or less copies to the end.
                    if (endMs > 0 && bufferInfo.presentationTimeUs > (endMs * 1000)) {
                        break;
                    } else {
                        bufferInfo.flags = extractor.getSampleFlags();
                        int trackIndex = extractor.getSampleTrackIndex();
                        // 将抽取出的数据写入对应的目标轨道
                        muxer.writeSampleData(indexMap.get(trackIndex), buffer, bufferInfo);
                        extractor.advance();
                    }
                }
            }
            // stop finalizes the MP4 and must come before release for the output file to be
            // complete.
            muxer.stop();
            XLog.d("genVideoUsingMuxer photoUrl-------------");
        } catch (IOException e) {
            e.printStackTrace();
            XLog.d("genVideoUsingMuxer photoUrl", e.toString());
            return false;
        } finally {
            // Runs on success and on failure; the retriever and muxer may still be null if setup
            // failed early, hence their checks.
            extractor.release();
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            if(muxer != null){
                muxer.release();
            }
        }
        return true;
    }


    public static String saveVideo(Context context, VideoData videoData) {
        XLog.d("saveVideo--------------" + videoData.videoUrl);
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            media.setDataSource(videoData.videoUrl);
            // The time is in microseconds, so this asks for a frame near 1 ms, in practice the
            // start of the video.
            Bitmap src = media.getFrameAtTime(1000);
            Bitmap bitmap = null;
            // Left edge plus crop width reduces to endPercentX times width. When that is wider
            // than the decoded frame, the crop keeps the full frame width and applies only the
            // vertical range; e.g. width 1080, endPercentX 1.0 and a 1072-pixel frame take the
            // full width.
            if (videoData.startPercentX * videoData.width + (videoData.endPercentX - videoData.startPercentX) * videoData.width > src.getWidth()) {
                bitmap = Bitmap.createBitmap(src, 0, (int) (videoData.startPercentY * videoData.height), src.getWidth(), (int) ((videoData.endPercentY - videoData.startPercentY) * videoData.height));
            } else {
                bitmap = Bitmap.createBitmap(src, (int) (videoData.startPercentX * videoData.width), (int) (videoData.startPercentY * videoData.height), (int) ((videoData.endPercentX - videoData.startPercentX) * videoData.width), (int) ((videoData.endPercentY - videoData.startPercentY) * videoData.height));
            }


            // createTempFile appends a unique part to this timestamp prefix, so two saves in the
            // same second still get distinct files.
            String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            Log.d("imageFileName--------------", "imageFileName" + imageFileName);
            File image = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );

            FileOutputStream fos = new FileOutputStream(image);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            XLog.d("saveVideo-------getAbsolutePath-------" + image.getAbsolutePath());

            // Any failure, such as a crop rectangle outside the frame or an I/O error, is caught
            // below and yields null.
            return image.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            XLog.d("saveVideo Exception--------------" + e.toString());

        } finally {
            if (media != null) {
                try {
                    media.release();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
