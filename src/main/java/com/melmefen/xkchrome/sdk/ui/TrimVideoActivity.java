/*
 * Lets the user pick a time range of a video and previews it, shown through a square window on
 * screen. onCreate sets the longest allowed range by picker type, clamps the video's end to fit,
 * and sizes and offsets the video view so the part given by the start and end percentages lands in
 * that square. The trim view reports new start and end times, and playVideo then restarts a timer
 * that replays that range in a loop. onResume starts the loop and onPause stops it. A sound button
 * flips the mute flag in TeamCircleGlobal, which is static and so outlives this screen. Next
 * either returns the trimmed VideoData, for picker types 4 and 5, or passes it on to
 * ReadyToPostActivity.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleGlobal;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.player.PlayVideoTimerTask;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.PlayVideoLayout;
import com.melmefen.xkchrome.sdk.view.TrimVideoView;
import com.elvishew.xlog.XLog;

import java.util.Timer;

public class TrimVideoActivity extends BaseActivity implements View.OnClickListener {
    private PlayVideoLayout mVideoView;
    private ImageView mSoundImage;
    private VideoData mVideoData;
    private int mPhotoPickerType;
    private boolean isFromIM;

    public static final String TRIM_IS_FROM_IM = "trim_is_from_im";
    public static final String TRIM_VIDEO = "trim_video";
    /**
     * This field is static and is overwritten in every onCreate, so it reflects the picker type of
     * the latest instance, not this initializer.
     */
    public static int TRIM_TIME_RANGE = 30 * 1000;

    private Timer mTimer;
    private PlayVideoTimerTask mTimerTask;

    /**
     * Launches with request code 13; picker type and video travel under "PHOTO_PICKER_TYPE" and
     * TRIM_VIDEO.
     */
    public static void start(Activity activity, int photoPickerType, VideoData videoData) {
        Intent intent = new Intent(activity, TrimVideoActivity.class);
        intent.putExtra("PHOTO_PICKER_TYPE", photoPickerType);
        intent.putExtra(TRIM_VIDEO, videoData);
        activity.startActivityForResult(intent, 13);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an extra the type defaults to 2, which gets the 90-second limit.
        mPhotoPickerType = getIntent().getIntExtra("PHOTO_PICKER_TYPE", 2);
        if (mPhotoPickerType == 5) {
            TrimVideoActivity.TRIM_TIME_RANGE = 120 * 1000;
        } else {
            TrimVideoActivity.TRIM_TIME_RANGE = 90 * 1000;
        }

        setContentView(R.layout.activity_trim_video);

        mVideoData = getIntent().getParcelableExtra(TRIM_VIDEO);
        // The picked video's videoUrl is copied into localUrl.
        mVideoData.localUrl = mVideoData.videoUrl;
        Log.d("mVideoData", "mVideoData" + mVideoData.localUrl);

        //标题
        FrameLayout back = findViewById(R.id.back);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());
        FrameLayout next = findViewById(R.id.next);
        TextView nextText = findViewById(R.id.next_text);

        FrameLayout sound = findViewById(R.id.sound);
        mSoundImage = findViewById(R.id.sound_image);

        //截取视频布局
        FrameLayout videoLayout = findViewById(R.id.video_layout);
        mVideoView = findViewById(R.id.video_view);
        TrimVideoView trimVideoView = findViewById(R.id.trim_video_view);

        // The trim view is given the video before end is clamped below.
        trimVideoView.setVideoData(mVideoData);

        // Clamps an over-long selection. For example, with start 5000 and end 200000 under the
        // 90000 ms limit, end becomes 95000.
        if (mVideoData.end - mVideoData.start > TRIM_TIME_RANGE) {
            mVideoData.end = mVideoData.start + TRIM_TIME_RANGE;
        }

        trimVideoView.setOnVideoTrimListener(new TrimVideoView.OnVideoTrimListener() {
            @Override
            public void onTrim(int start, int end) {
                mVideoData.start = start;
                mVideoData.end = end;
                playVideo();
            }
        });

        back.setOnClickListener(this);
        next.setOnClickListener(this);
        sound.setOnClickListener(this);

        // For type 4, Next returns straight to the caller, so its label reads done.
        if (mPhotoPickerType == 4) {
            nextText.setText(R.string.done);
        }
        int screenWidth = DisplayUtils.getScreenWidth(this);
        videoLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();

        // Checks whether the cropped area is square in video pixels, within 3 px. For example, in
        // a 1920x1080 video with X percents 0.21875 to 0.78125 and Y 0 to 1, both sides are 1080.
        if (Math.abs((int) (mVideoData.width * (mVideoData.endPercentX - mVideoData.startPercentX)) -
                (int) (mVideoData.height * (mVideoData.endPercentY - mVideoData.startPercentY))) < 3) {
            // For a wide video the short side is scaled to the screen width. With screenWidth 1080
            // the view is 1920x1080, and leftMargin is -1920*0.21875 = -420, which shifts the
            // crop's left edge to the window's edge.
            if (mVideoData.width > mVideoData.height) {//高小于宽
                int height = mVideoData.width * screenWidth / mVideoData.height;
                params.leftMargin = (int) (-height * mVideoData.startPercentX);
                params.width = height;
                params.height = screenWidth;
            } else {
                // For a tall video the width fills the screen and the view is shifted up by
                // startPercentY of its scaled height.
                int width = mVideoData.height * screenWidth / mVideoData.width;
                params.topMargin = (int) (-width * mVideoData.startPercentY);
                params.width = screenWidth;
                params.height = width;

                // topMove is the scaled height below the crop's bottom edge, passed to the view's
                // bottom-text placement.
                int topMove = (int) (width - width * mVideoData.endPercentY);
                mVideoView.setBottomTextParams(topMove, 0);
            }
        } else {
            // If the crop isn't square, the whole video is fitted by its aspect ratio, width over
            // height.
            float videoScale = (float) mVideoData.width / (float) mVideoData.height;

            int width = 0;
            int height = 0;
            // For type 4 the video fits inside the square. A 1280x720 video (ratio 1.78) on a 1080
            // px screen becomes 1080x607.
            if (mPhotoPickerType == 4) {
                if (videoScale < 1) {
                    width = (int) (screenWidth * videoScale);
                    height = screenWidth;
                } else if (videoScale > 4f / 3f) {
                    height = (int) (screenWidth / videoScale);
                    width = screenWidth;
                } else {
                    height = (int) (screenWidth / videoScale);
                    width = screenWidth;
                }
            } else {
                // For other types the ratio is clamped to between 3:4 and 4:3. The same 1280x720
                // video gets width 1080*4/3 = 1440 and height 1440/1.78, about 810, so it
                // overflows the square sideways.
                if (videoScale < 3 * 1f / 4) {
                    width = screenWidth * 3 / 4;
                    height = (int) (width / videoScale);
                } else if (videoScale < 1) {
                    width = (int) (screenWidth * videoScale);
                    height = screenWidth;
                } else if (videoScale > 4f / 3f) {
                    width = screenWidth * 4 / 3;
                    height = (int) (width / videoScale);
                } else {
                    height = (int) (screenWidth / videoScale);
                    width = screenWidth;
                }
            }

            if (mVideoData.width > mVideoData.height) {
                // Wide videos are centred vertically, (1080-810)/2 = 135 in that example, and
                // shifted left by startPercentX of the width.
                params.topMargin = (screenWidth - height) / 2;
                params.leftMargin = (int) (-mVideoData.startPercentX * width);
                // Passes half the gap between the scaled widths cut at the left and at the right
                // as the second bottom-text value.
                int bottomTextHeight = (int) (mVideoData.startPercentX * width - (width - mVideoData.endPercentX * width));
                mVideoView.setBottomTextParams(0, bottomTextHeight / 2);
            } else {
                // Tall videos are shifted up by startPercentY of the height and centred
                // horizontally.
                params.topMargin = (int) (-mVideoData.startPercentY * height);
                params.leftMargin = (screenWidth - width) / 2;
                int bottomTextHeight = (int) (height - mVideoData.endPercentY * height);
                mVideoView.setBottomTextParams(bottomTextHeight, 0);
            }
            params.width = width;
            params.height = height;
        }
        mVideoView.setLayoutParams(params);

        showMute();
        mVideoView.setVideo(mVideoData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts every time the screen comes to the front, and onPause cancels the timer
        // again.
        playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        taskCancel();
        mVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player resources once the screen is destroyed.
        mVideoView.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            // An OK result for request code 14 is passed on unchanged to this screen's own caller,
            // and this screen closes, so the whole chain ends together.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void playVideo() {
        XLog.d("mVideoData.start" + mVideoData.start + "----------" + "mVideoData.end" + mVideoData.end);
        // The old timer is cancelled first, so each trim change leaves only one loop running.
        taskCancel();
        mTimer = new Timer();
        mTimerTask = new PlayVideoTimerTask(mVideoView, mVideoData.start);
        // The task runs at once and then repeats every (end - start) ms, replaying the range from
        // start. Timer rejects a period of zero or less, so end must be greater than start.
        mTimer.schedule(mTimerTask, 0, mVideoData.end - mVideoData.start);
    }

    private void taskCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.next) {
            // The mute choice is copied into the video data that goes forward.
            mVideoData.isMuted = TeamCircleGlobal.isMuted;
            if (mPhotoPickerType == 4 || mPhotoPickerType == 5) {
                Intent intent = new Intent();
                intent.putExtra("PHOTO_PICKER_TYPE_VIDEO", mVideoData);
                intent.putExtra("PHOTO_PICKER_TYPE", mPhotoPickerType);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ReadyToPostActivity.start(this, mPhotoPickerType, new PostParameterBean(mVideoData));
            }
        } else if (view.getId() == R.id.sound) {
            // The flag is global, so the choice carries over to later screens and later launches
            // of this one.
            TeamCircleGlobal.isMuted = !TeamCircleGlobal.isMuted;
            showMute();
        }
    }

    private void showMute() {
        if (TeamCircleGlobal.isMuted) {
            mVideoView.mute();
            // Icons come from theme attributes, so each theme can supply its own sound on and
            // sound off images.
            mSoundImage.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.trim_video_sound_off_icon));
        } else {
            mVideoView.unMute();
            mSoundImage.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.trim_video_sound_on_icon));
        }
        mVideoView.showBottomText();
    }
}
