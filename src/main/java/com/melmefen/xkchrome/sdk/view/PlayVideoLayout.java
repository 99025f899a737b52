/*
 * A FrameLayout that wraps one LocalCoverVideo player in a full-size container and layers two
 * overlays on top of it: a centred 40dp sound icon and a 40dp translucent bottom banner that shows
 * sound on or off. A setVideo overload configures the player with a URL, a cover image, looping
 * and a start offset, and it must run before start, seekTo or onResume have anything to play. The
 * field isMuted is shared by the tap toggle, mute, unMute and each onPrepared callback, so the
 * volume applied on preparation matches the last choice. Both overlays fade through runnables
 * posted to a main-looper Handler, with the fading view as the message token.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.VideoBean;
import com.melmefen.xkchrome.sdk.player.LocalCoverVideo;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.elvishew.xlog.XLog;

/**
 * Each setVideo call reuses the single player built in the constructor and only swaps its
 * configuration.
 */
public class PlayVideoLayout extends FrameLayout {


    private static final String TAG = "PlayVideoLayout";

    // Layout
    private FrameLayout mVideoLayout,mBottomLayout;

    private ImageView mThumbImageView,mPlayImageView;

    private TextView mBottomText;

    /**
     * Rebuilt on every setVideo call and applied to the player through build.
     */
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;

    /**
     * Fade steps for the icon and the banner are posted here with the view itself as token, so
     * each fade can be cancelled on its own.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());;
    /**
     * Starts true, so the first prepared video plays muted unless unMute or a tap changes it
     * first.
     */
    private boolean isMuted = true;
    /**
     * Passed to setSeekOnStart by both setVideo overloads and overwritten by seekTo, so a seek
     * made before setVideo carries into the next configuration.
     */
    private long  startMillisec = 1;
    /**
     * Created once and never replaced; getGsyVideoPlayer exposes this same instance.
     */
    private LocalCoverVideo gsyVideoPlayer;


    public PlayVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The player is created first so the tap listener can be attached to it when the attribute
        // is read below.
        gsyVideoPlayer = new LocalCoverVideo(getContext());
        mVideoLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoLayout.setLayoutParams(params);
        addView(mVideoLayout);

        mPlayImageView = new ImageView(context);
        int size = DisplayUtils.dpToPx(context,40);

        LayoutParams imgParams = new LayoutParams(size
                , size);
        imgParams.gravity = Gravity.CENTER;
        mPlayImageView.setLayoutParams(imgParams);
        // Only the tint is set here; the icon image is first assigned in playAudio, so nothing
        // shows until the first tap.
        mPlayImageView.setColorFilter(context.getResources().getColor(R.color.whiteColor));
        addView(mPlayImageView);

        // ifClickable defaults to true when the attribute is absent, and the TypedArray is
        // recycled once that single value is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayVideoLayout);
        boolean ifClickable = typedArray.getBoolean(R.styleable.PlayVideoLayout_ifClickable, true);
        typedArray.recycle();
        // When false, no listener is attached, so taps on the video never toggle sound or show the
        // icon.
        if (ifClickable){
            gsyVideoPlayer.setOnLocalClickListener(new LocalCoverVideo.OnLocalClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag flips before playAudio runs, because playAudio reads it to pick the
                    // volume and the icon.
                    isMuted = !isMuted;
                    playAudio();
                }
            });
        }


        mBottomLayout = new FrameLayout(getContext());
        mBottomLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparentBlack));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(getContext(),40));
        layoutParams.gravity = Gravity.BOTTOM;
        mBottomLayout.setLayoutParams(layoutParams);
        // The banner starts fully transparent and becomes visible only while showBottomText runs
        // its fade.
        mBottomLayout.setAlpha(0);
        addView(mBottomLayout);

        mBottomText = new TextView(getContext());
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        mBottomText.setLayoutParams(textParams);
        mBottomText.setTextColor(getContext().getResources().getColor(R.color.whiteColor));
        mBottomText.setTextSize(16);
        mBottomText.setGravity(Gravity.CENTER);
        mBottomLayout.addView(mBottomText);

    }


    /**
     * Plays with whatever the last setVideo configured.
     */
    public void start() {
        gsyVideoPlayer.startPlayLogic();
    }

    /**
     * There are three paths. If the player is playing and start > 0, it seeks in place. If it is
     * playing and start ≤ 0, it restarts through startPlayLogic. If it is not playing, it sets the
     * seek-on-start and then starts.
     */
    public void seekTo(long start) {
        if(gsyVideoPlayer.isInPlayingState()) {
            if(start > 0) {
                XLog.d("mVideoView.seekTo(start);222222222222");
                gsyVideoPlayer.seekTo(start);
            } else {
                XLog.d("mVideoView.seekTo(start);1111111111111");
                gsyVideoPlayer.startPlayLogic();
            }

        } else {
            XLog.d("mVideoView.seekTo(start);333333333333");
            gsyVideoPlayer.setSeekOnStart(start);
            gsyVideoPlayer.startPlayLogic();
        }
        // Recorded on every path so that a later setVideo starts from the same offset.
        startMillisec = start;
    }

    /**
     * 设置底部文字位置
     */
    public void setBottomTextParams(int marginBottom,int marginLeft){
        // New params replace the old ones completely, so the 40dp height and bottom gravity are
        // restated. The margins are used as raw pixel values.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(getContext(),40));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = marginBottom;
        mBottomLayout.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        // The left margin shifts the text away from its centred position inside the banner.
        textParams.leftMargin = marginLeft;
        mBottomText.setLayoutParams(textParams);
    }

    public void setVideo(VideoBean videoBean) {
        // Clears the container so the same player instance can be added again below; a view that
        // still has a parent cannot be added.
        mVideoLayout.removeAllViews();
        mThumbImageView = new ImageView(getContext());
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mThumbImageView.setLayoutParams(thumbParams);

        // Uses the cached cover only if it exists and has not been recycled.
        if (videoBean.mCoverBitmap != null && !videoBean.mCoverBitmap.isRecycled()){
            Glide.with(getContext())
                    .load(videoBean.mCoverBitmap)
                    .into(mThumbImageView);
        }else {
            // Otherwise Glide decodes frame 0 of the video path, skipping the memory cache but
            // caching on disk. The result is only stored on the bean, not shown in this thumbnail,
            // so it appears on a later setVideo with the same bean.
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).frame(0);
            options.centerCrop();
            Glide.with(getContext())
                    .asBitmap()
                    .apply(options)
                    .load(videoBean.getPath())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            videoBean.mCoverBitmap = resource;
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

        }


        // 配置视频属性
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // Configures a looping, gesture-free player that caches while it plays, starts once
        // prepared, shows mThumbImageView before playback and seeks to startMillisec on start.
        gsyVideoOptionBuilder
                .setShowFullAnimation(false)
                .setLooping(true)
                .setRotateViewAuto(false)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setNeedShowWifiTip(false)
                .setRotateWithSystem(false)
                .setPlayTag("PlayVideoLayout")
                .setUrl(videoBean.getPath())
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setThumbImageView(mThumbImageView)
                .setNeedLockFull(false)
                .setSeekOnStart(startMillisec) //开始时慢快进
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Applies the current isMuted at preparation, so a toggle made while the
                        // video was still loading takes effect.
                        PlayVideoLayout.this.gsyVideoPlayer.adjustVolume(isMuted);
                    }
                })
                .build(gsyVideoPlayer);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gsyVideoPlayer.setLayoutParams(videoParams);
        mVideoLayout.addView(gsyVideoPlayer);
    }

    public void setVideo(VideoData videoData) {
        mVideoLayout.removeAllViews();
        mThumbImageView = new ImageView(getContext());
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mThumbImageView.setLayoutParams(thumbParams);
        // A start of 0 loads photoUrl as the cover. Any other value extracts and crops a frame
        // from the video in the background.
        if (videoData.start == 0){
            Glide.with(getContext())
                    .load(videoData.photoUrl)
                    .into(mThumbImageView);
        }else {
            // Captured locally so the background task fills the thumbnail made in this call, even
            // if a later setVideo has reassigned mThumbImageView.
            ImageView thumbView = mThumbImageView;
            DispatcherExecutor.getIOExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap b = null;
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(getContext(), Uri.parse(videoData.videoUrl));
                        // getFrameAtTime takes microseconds, so start is read as milliseconds. For
                        // example, start 2500 becomes 2,500,000 µs.
                        b = media.getFrameAtTime(videoData.start * 1000L);
                    } finally {
                        try {
                            // Release runs in finally so the retriever is freed even when
                            // setDataSource or frame extraction throws.
                            media.release();
                        } catch (Exception ignored) {
                        }
                    }
                    // With no frame, the placeholder set below stays as the cover.
                    if (b == null) {
                        return;
                    }


                    int width = b.getWidth();
                    int height = b.getHeight();
                    // The crop rectangle comes from fractions of the frame. For a 1280×720 frame
                    // with X from 0.25 to 0.75 and Y from 0 to 1, it gives x=320, y=0, width 640
                    // and height 720.
                    int x = (int) (videoData.startPercentX * width);
                    int y = (int) (videoData.startPercentY * height);
                    int newWidth = (int) ((videoData.endPercentX - videoData.startPercentX) * width);
                    int newHeight = (int) ((videoData.endPercentY - videoData.startPercentY) * height);
                    b = Bitmap.createBitmap(b, x, y, newWidth, newHeight);
                    Bitmap finalB = b;
                    // The cropped bitmap reaches the thumbnail through Platform.get() rather than
                    // being set from the IO task.
                    Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            thumbView.setImageBitmap(finalB);
                        }
                    });


                }
            });
            // Runs right after the task is submitted, so the placeholder shows until the cropped
            // frame replaces it.
            mThumbImageView.setImageResource(ThemeRepository.getInstance().getPlaceHolderDrawable());
        }

        // 配置视频属性
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        gsyVideoOptionBuilder
                .setShowFullAnimation(false)
                .setLooping(true)
                .setRotateViewAuto(false)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setNeedShowWifiTip(false)
                .setRotateWithSystem(false)
                .setPlayTag("PlayVideoLayout")
                .setUrl(videoData.videoUrl)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setThumbImageView(mThumbImageView)
                .setNeedLockFull(false)
                .setSeekOnStart(startMillisec) //开始时慢快进
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        PlayVideoLayout.this.gsyVideoPlayer.adjustVolume(isMuted);
                    }
                })
                .build(gsyVideoPlayer);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gsyVideoPlayer.setLayoutParams(videoParams);
        mVideoLayout.addView(gsyVideoPlayer);
    }

    /**
     * Resumes a paused player in place; any other state restarts playback through startPlayLogic.
     */
    public void onResume(){
        // state 5: paused
        if (gsyVideoPlayer.getCurrentState() == 5) {
            gsyVideoPlayer.onVideoResume(false);
        } else {
            gsyVideoPlayer.startPlayLogic();
        }
    }

    public void onPause(){
        gsyVideoPlayer.onVideoPause();
    }

    public void release(){
        gsyVideoPlayer.release();
    }


    /**
     * Setting the flag as well keeps the choice when a later onPrepared reapplies the volume.
     */
    public void mute() {
        isMuted = true;
        gsyVideoPlayer.adjustVolume(isMuted);
    }

    /**
     * Like mute, this sets the flag so the next onPrepared keeps sound on.
     */
    public void unMute() {
        isMuted = false;
        gsyVideoPlayer.adjustVolume(isMuted);
    }

    /**
     * Shows the banner at full opacity, then fades it out in 50 steps. Step i runs at 500 + 10·i
     * ms with alpha (50 − i)/50, so i=1 gives 0.98 at 510 ms and i=50 gives 0 at 1000 ms.
     */
    public void showBottomText(){
        // Clears the pending banner fade, so that only the new fade remains; the icon fade from
        // playAudio goes on.
        mHandler.removeCallbacksAndMessages(mBottomLayout);
        mBottomLayout.setAlpha(1);
        // The text reports the current flag; this method does not change it.
        if (isMuted){
            mBottomText.setText(R.string.sound_off);
        }else {
            mBottomText.setText(R.string.sound_on);
        }
        for (int i = 1; i <= 50; i++) {
            float alpha = (float) (50 - i) / 50;
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    mBottomLayout.setAlpha(alpha);
                }
            }, mBottomLayout, SystemClock.uptimeMillis() + i * 10 + 500);
        }
    }

    /**
     * Applies the volume for the current flag, picks the matching icon and fades it out. Steps are
     * 20 ms apart, so the icon reaches alpha 0 at 1500 ms.
     */
    private void playAudio(){
        if (!isMuted){
            gsyVideoPlayer.adjustVolume(false);
            mPlayImageView.setImageResource(R.drawable.ic_sound);
        }else {
            gsyVideoPlayer.adjustVolume(true);
            mPlayImageView.setImageResource(R.drawable.ic_no_sound);
        }
        // Drops the unfinished steps of an earlier icon fade so that a quick second tap restarts
        // the fade from full opacity.
        mHandler.removeCallbacksAndMessages(mPlayImageView);
        mPlayImageView.setAlpha(1);
        for (int i = 1; i <= 50; i++) {
            float alpha = (float) (50 - i) / 50;
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    mPlayImageView.setAlpha(alpha);
                }
            }, mPlayImageView, SystemClock.uptimeMillis() + i * 20 + 500);
        }
    }

    /**
     * Calls made directly on the returned player bypass isMuted and the overlays.
     */
    public LocalCoverVideo getGsyVideoPlayer() {
        return gsyVideoPlayer;
    }
}
