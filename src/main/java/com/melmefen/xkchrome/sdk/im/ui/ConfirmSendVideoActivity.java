/*
 * Plays a video handed over by start() and returns the user's choice to the calling activity.
 * Retake sets only a retake flag, while send returns the same video with the picker type start()
 * was given. The video view follows the activity lifecycle: it resumes in onResume, pauses in
 * onPause and is released in onDestroy. Each of these steps runs only when a video was read, so a
 * screen that finished early never touches the player.
 */
package com.melmefen.xkchrome.sdk.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.databinding.ActivityConfirmSendVideoBinding;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;

/**
 * Plays the video just recorded for a chat before it is sent. Send hands the video back with the
 * picker type it was started with (5 for a chat video); retake asks the picker to open the camera
 * again.
 */
public class ConfirmSendVideoActivity extends BaseActivity {
    private static final String EXTRA_VIDEO = "confirm_send_video";

    private ActivityConfirmSendVideoBinding binding;
    private VideoData videoData;
    private int photoPickerType;

    /**
     * Started for result with request code 22.
     */
    public static void start(Activity activity, int photoPickerType, VideoData videoData) {
        Intent intent = new Intent(activity, ConfirmSendVideoActivity.class);
        intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, photoPickerType);
        intent.putExtra(EXTRA_VIDEO, videoData);
        activity.startActivityForResult(intent, 22);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConfirmSendVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The picker type is echoed back untouched in the send result; an intent without it gives
        // 5.
        photoPickerType = getIntent().getIntExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, 5);
        videoData = getIntent().getParcelableExtra(EXTRA_VIDEO);
        // Without a video the screen finishes and videoData stays null, which the lifecycle
        // callbacks below check.
        if (videoData == null) {
            finish();
            return;
        }
        binding.videoView.setVideo(videoData);

        binding.tvRetake.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("tc.intent.param.is_retake", true);
            setResult(RESULT_OK, intent);
            finish();
        });
        binding.tvSend.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, photoPickerType);
            // The same VideoData read from the intent goes back unchanged.
            intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE_VIDEO, videoData);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoData != null) {
            binding.videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoData != null) {
            binding.videoView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoData != null) {
            // Frees the player when the screen is destroyed; skipped when no video was set.
            binding.videoView.release();
        }
    }
}
