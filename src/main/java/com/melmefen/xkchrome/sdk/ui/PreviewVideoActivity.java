/*
 * Plays one video in a player sized to screen width by four thirds of that width, with a cover
 * image and an optional comment below. A video with a nonzero start or end is treated as a trimmed
 * clip. For such a clip the cover frame is pulled from the file at the start time on an IO thread,
 * and a Timer restarts playback from start every end-minus-start milliseconds. Tapping the player
 * toggles pause and resume. For a trimmed clip, resuming reschedules the timer so the next restart
 * lands at the end time. onResume starts playback, while onPause cancels the timer and pauses the
 * player. Likes on the comment are applied locally, broadcast on EventBus and posted to the
 * server.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.event.LikeCommentStatusEvent;
import com.melmefen.xkchrome.sdk.player.LocalCoverVideo;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PreviewVideoActivity";
    private static final String PREVIEW_VIDEO = "preview_video";
    private static final String PREVIEW_COMMENT = "preview_comment";
    private static final String PREVIEW_POST_ID = "preview_post_id";
    private static final String PREVIEW_PARENT_ID = "preview_parent_id";

    /**
     * The video extra is required: onCreate reads its fields right away without a null check.
     */
    public static void start(Activity activity, int post_id, VideoData video, CommentData comment, int parent_id) {
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        intent.putExtra(PREVIEW_POST_ID, post_id);
        intent.putExtra(PREVIEW_VIDEO, video);
        intent.putExtra(PREVIEW_COMMENT, comment);
        intent.putExtra(PREVIEW_PARENT_ID, parent_id);
        activity.startActivity(intent);
    }

    /**
     * Set true in onPrepared and flipped by each tap, it decides whether a tap pauses or resumes.
     */
    private LocalCoverVideo gsyVideoPlayer;
    private VideoData videoData;
    private boolean isPlaying = false;
    /**
     * True when the video carries trim bounds; it enables the timer-driven segment replay.
     */
    private boolean isLocalVideo = false;
    /**
     * Created by playVideo and cleared by taskCancel; at most one timer exists at a time.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private ImageView ivPlayIcon;
    /**
     * Milliseconds before the timer's first run. It is 0 until a tap resume sets it, and onResume
     * reuses the last value.
     */
    private long delay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);

        videoData = getIntent().getParcelableExtra(PREVIEW_VIDEO);
        // Start 0 and end 0 mean the whole video; any other pair marks a trimmed clip.
        isLocalVideo = videoData.start != 0 || videoData.end != 0;
        gsyVideoPlayer = findViewById(R.id.video_view);
        FrameLayout frameLayoutBack = findViewById(R.id.back);
        ImageView iv = findViewById(R.id.iv_back);
        iv.setImageResource(ThemeRepository.getInstance().getIconBack());
        frameLayoutBack.setOnClickListener(this);
        ivPlayIcon = findViewById(R.id.ivPlayIcon);

        final int wdith = DisplayUtils.getScreenWidth(PreviewVideoActivity.this);
        DisplayUtils.getScreenHeight(this);
        int videoHeight = wdith * 4 / 3;
        FrameLayout.LayoutParams layoutparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                videoHeight);
        gsyVideoPlayer.setLayoutParams(layoutparam);

        // Cover size follows the cropped video region scaled to screen width
        int videoWidth = (int) (videoData.width * (videoData.endPercentX - videoData.startPercentX));
        int videoW = wdith;
        // The cropped height is scaled by screen width over cropped width. Example: width 1080
        // with X span 0 to 1 and height 1920 with Y span 0 to 0.5 gives 960 * 1080 / 1080 = 960.
        // The X span must leave videoWidth at least 1, or the division throws ArithmeticException.
        int videoH = (int) (videoData.height * (videoData.endPercentY - videoData.startPercentY)) * videoW / videoWidth;

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(videoW, videoH));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // For a video without trim bounds, the cover comes from photoUrl, or from videoUrl itself
        // when photoUrl is empty.
        if (!isLocalVideo) {
            if (!TextUtils.isEmpty(videoData.photoUrl)) {
                Glide.with(this).load(videoData.photoUrl).into(imageView);
            } else {
                Glide.with(this).load(videoData.videoUrl).into(imageView);
            }
        } else {
            // Frame extraction blocks, so it runs on the IO executor instead of the main thread.
            DispatcherExecutor.getIOExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                    retriever.setDataSource(PreviewVideoActivity.this, Uri.parse(videoData.videoUrl));
                    // getFrameAtTime takes microseconds, so start in milliseconds is multiplied by
                    // 1000. OPTION_NEXT_SYNC picks the nearest sync frame at or after that time.
                    final Bitmap bitmap = retriever.getFrameAtTime(videoData.start * 1000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                    // When no frame can be extracted, the placeholder set below stays as the
                    // cover.
                    if (bitmap == null) {
                        return;
                    }
                    bitmap.getWidth();
                    bitmap.getHeight();
                    // The bitmap is handed to the Platform executor so the view is updated off the
                    // IO thread.
                    Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            // Shown at once while extraction runs in the background.
            imageView.setImageResource(ThemeRepository.getInstance().getPlaceHolderDrawable());
        }

        //增加封面
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures, rotation, the fullscreen animation and the Wi-Fi prompt are turned off,
        // so taps reach the local click listener. Playback starts as soon as the video is
        // prepared.
        gsyVideoOption.setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setNeedShowWifiTip(false)
                .setRotateWithSystem(false)
                .setPlayTag(TAG)
                .setUrl(videoData.videoUrl)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setThumbImageView(imageView)
                .setNeedLockFull(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Applies the mute flag once the player is ready and marks playback as
                        // running for the tap toggle.
                        super.onPrepared(url, objects);
                        gsyVideoPlayer.adjustVolume(videoData.isMuted);
                        isPlaying = true;
                    }
                })
                .build(gsyVideoPlayer);


        gsyVideoPlayer.setOnLocalClickListener(new LocalCoverVideo.OnLocalClickListener() {
            @Override
            public void onClick(View v) {
                // For a trimmed clip, pausing cancels the timer so it cannot restart playback
                // while paused.
                if (isPlaying) {
                    if(isLocalVideo){
                        taskCancel();
                    }
                    gsyVideoPlayer.onVideoPause();
                    ivPlayIcon.setVisibility(View.VISIBLE);
                    isPlaying = false;
                } else {
                    if(isLocalVideo){
                        // Time left until the clip's end. Example: end 8000 with a pause at 5000
                        // gives a 3000 ms delay, after which the timer jumps back to start. A
                        // position past end is clamped to 0.
                        delay = videoData.end - gsyVideoPlayer.getCurrentPositionWhenPlaying();
                        if (delay < 0) {
                            delay = 0;
                        }
                        playVideo();
                    }
                    gsyVideoPlayer.onVideoResume();
                    ivPlayIcon.setVisibility(View.GONE);
                    isPlaying = true;
                }
            }
        });

        CommentData commentData = getIntent().getParcelableExtra(PREVIEW_COMMENT);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // With no comment extra the list is hidden and no like handler is set.
        if (commentData != null) {
            commentData.leftMargin = true;
            CommentAdapter commentAdapter = new CommentAdapter(2);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(commentAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            commentAdapter.addData(commentData);
            commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                CommentData data = commentAdapter.getItem(position);
                if (view.getId() == R.id.like) {
                    if (!UserRepository.getInstance().checkIfNeedSignIn()) {
                        data.isLiked = !data.isLiked;
                        // Unliking drops the count by one and liking raises it by one, e.g. 10
                        // becomes 11.
                        data.likeNumber = data.isLiked ? (data.likeNumber + 1) : (data.likeNumber - 1);
                        commentAdapter.notifyDataSetChanged();
                        // The post and parent ids come from the intent with 0 as default; the new
                        // liked state and count go to EventBus subscribers.
                        EventBus.getDefault().post(new LikeCommentStatusEvent(getIntent().getIntExtra(PREVIEW_POST_ID,0), data.commentId, getIntent().getIntExtra(PREVIEW_PARENT_ID,0), data.isLiked, data.likeNumber));
                        // Nothing is done on success, so the local toggle stands as shown.
                        ApiHelperImpl.getInstance().postCommentsLike(data.commentId, new DataConversionApiCallback<Object>(this) {
                            @Override
                            protected void success(Object data) {

                            }
                        });
                    }
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Without trim bounds the whole video loops in the player itself. Otherwise a fixed-period
     * timer first fires after delay and then every end minus start ms: start 2000, end 7000
     * repeats every 5000 ms. end must exceed start, because Timer.schedule rejects a period of
     * zero or less.
     */
    private void playVideo() {
        if (videoData.start == 0 && videoData.end == 0) {
            gsyVideoPlayer.setLooping(true);
            gsyVideoPlayer.startPlayLogic();
        } else {
            // Dropping any earlier timer keeps two schedules from restarting playback at once.
            taskCancel();
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the view and player calls go
                    // through the Platform executor.
                    Platform.get().execute(() -> {
                        ivPlayIcon.setVisibility(View.GONE);
                        // A start of 0 needs no seek, so the player begins from the beginning.
                        if (videoData.start != 0) {
                            gsyVideoPlayer.setSeekOnStart(videoData.start);
                        }
                        gsyVideoPlayer.startPlayLogic();
                    });
                }
            };
            mTimer.schedule(mTimerTask, delay, videoData.end - videoData.start);
        }
    }

    /**
     * Safe to call repeatedly. Nulling the fields lets playVideo build a fresh Timer, which a
     * cancelled one cannot reuse.
     */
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

    /**
     * Runs after onCreate on first display too, so this call is what first starts playback.
     */
    @Override
    public void onResume() {
        super.onResume();

        //恢复播放
        playVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is stopped first so a pending run cannot restart the paused player.
        taskCancel();

        gsyVideoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the players held by GSYVideoManager when the screen is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Only the back frame uses this listener, and it finishes the screen.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
