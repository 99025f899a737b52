/*
 * A video player view built on StandardGSYVideoPlayer that adds tap-to-mute with fading
 * indicators, a double-tap callback, a heart pop animation, and a cover image that stays up until
 * playback really starts. Touches on the surface or thumbnail go to one GestureDetector, which
 * drives the mSoundState machine and writes the shared TeamCircleGlobal.isVideoMuted flag. Every
 * volume change goes through adjustVolume, which reaches the SimpleExoPlayer held in
 * IjkExo2MediaPlayer's "mInternalPlayer" field. pauseLogic registers a one-shot first-frame
 * listener that calls coverDisappear, which hides the thumbnail after a delay scaled by SDK level,
 * cache state and CPU count.
 */
package com.melmefen.xkchrome.sdk.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleGlobal;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.elvishew.xlog.XLog;

import java.lang.reflect.Field;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SampleCoverVideo extends StandardGSYVideoPlayer {

    TextView mCenterText;
    ImageView mPlayImageView;
    FrameLayout mCenterLayout;
    ImageView mHeartImageView;

    /**
     * Current sound state, one of the four constants below; it starts at VIDEO_FIRST (2) until a
     * tap or setNeedMute moves it.
     */
    public int mSoundState = 2;
    public static final int VIDEO_FIRST = 2;
    public static final int VIDEO_MUTE = 3;
    public static final int VIDEO_PLAYBACK_SOUND = 4;
    public static final int VIDEO_NO_SOUND = 1;

    /**
     * Shared by onTouch for the surface container and by the thumbnail listener from
     * setThumbImageViewClick, so taps on either behave the same. It uses the application context,
     * so the detector does not hold this view's context.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // VIDEO_NO_SOUND keeps its state and only re-mutes and shows the no-sound text.
            // VIDEO_FIRST moves to VIDEO_NO_SOUND when isMuted, otherwise to VIDEO_PLAYBACK_SOUND
            // with sound on and the global mute flag cleared. VIDEO_MUTE and VIDEO_PLAYBACK_SOUND toggle each
            // other and write the global flag.
            switch (mSoundState) {
                case VIDEO_NO_SOUND:
                    adjustVolume(true);
                    mTextAlphaAnimator.start();
                    break;
                case VIDEO_FIRST:
                    if (isMuted) {
                        mSoundState = VIDEO_NO_SOUND;
                        adjustVolume(true);
                        mTextAlphaAnimator.start();
                    } else {
                        mSoundState = VIDEO_PLAYBACK_SOUND;
                        TeamCircleGlobal.isVideoMuted = false;
                        adjustVolume(false);
                        mPlayImageView.setImageResource(R.drawable.ic_sound);
                        mSoundAlphaAnimator.start();
                    }
                    break;
                case VIDEO_MUTE:
                    mSoundState = VIDEO_PLAYBACK_SOUND;
                    TeamCircleGlobal.isVideoMuted = false;
                    adjustVolume(false);
                    mPlayImageView.setImageResource(R.drawable.ic_sound);
                    mSoundAlphaAnimator.start();
                    break;
                case VIDEO_PLAYBACK_SOUND:
                    mSoundState = VIDEO_MUTE;
                    TeamCircleGlobal.isVideoMuted = true;
                    adjustVolume(true);
                    mPlayImageView.setImageResource(R.drawable.ic_no_sound);
                    mSoundAlphaAnimator.start();
                    break;
            }
            // SimpleOnGestureListener's default returns false, so the tap is reported as not
            // consumed.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps leave the sound state alone and only notify the listener, if one is set.
            if (sampleCoverVideoListener != null) {
                sampleCoverVideoListener.onDoubleClick();
            }
            return false;
        }
    });

    private ObjectAnimator mTextAlphaAnimator;
    private ObjectAnimator mSoundAlphaAnimator;
    /**
     * Set from outside through setMuted; when true, taps and setNeedMute keep the player silent
     * and show the no-sound text instead of toggling.
     */
    private boolean isMuted;
    private SampleCoverVideoListener sampleCoverVideoListener;
    /**
     * Main-looper handler used by coverDisappear so the thumbnail is hidden on the UI thread, even
     * though the analytics callback that starts it may come from elsewhere.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ScaleAnimation mHeartImageAnimator;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Math.max returns an int, which is then divided by 1.5f. With 8 CPUs: min(7,5)=5, max(2,5)=5,
     * 5/1.5=3.33; with 2 CPUs: min(1,5)=1, max(2,1)=2, 2/1.5=1.33. The value therefore lies
     * between 1.33 and 3.33.
     */
    private static final float CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 5)) / 1.5f;

    public interface SampleCoverVideoListener {
        void onDoubleClick();
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Keeps the cover visible while nothing is playing: state -1, normal, or error.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        findViewById(R.id.rlRootView).setBackgroundColor(ThemeRepository.getInstance().getSystemBackgroundColor());
        findViewById(R.id.thumb).setBackgroundColor(ThemeRepository.getInstance().getSystemBackgroundColor());

        // Sound icon: 40dp square, centred, tinted white. mSoundAlphaAnimator fades it in and out.
        mPlayImageView = new ImageView(context);
        int sizeSize = DisplayUtils.dpToPx(context, 40f);

        LayoutParams lp = new LayoutParams(sizeSize, sizeSize);
        lp.gravity = Gravity.CENTER;
        mPlayImageView.setLayoutParams(lp);
        mPlayImageView.setColorFilter(context.getResources().getColor(R.color.whiteColor));

        addView(mPlayImageView);

        // Full-width 40dp translucent bar holding the no-sound message. It starts at alpha 0, and
        // mTextAlphaAnimator makes it visible and fades it.
        mCenterLayout = new FrameLayout(getContext());
        mCenterLayout.setBackgroundColor(getContext().getResources()
                .getColor(R.color.transparentBlack));
        LayoutParams cenLayP = new LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(getContext(), 40f));
        cenLayP.gravity = Gravity.CENTER;
        mCenterLayout.setLayoutParams(cenLayP);
        mCenterLayout.setAlpha(0f);
        addView(mCenterLayout);

        mCenterText = new TextView(getContext());
        LayoutParams cenTextLayP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cenTextLayP.gravity = Gravity.CENTER;
        mCenterText.setLayoutParams(cenTextLayP);
        mCenterText.setTextColor(getContext().getResources()
                .getColor(R.color.whiteColor));
        mCenterText.setTextSize(16f);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterLayout.addView(mCenterText);

        // The heart starts GONE and is shown only while mHeartImageAnimator runs.
        mHeartImageView = new ImageView(getContext());
        mHeartImageView.setImageResource(R.drawable.post_like_sel);
        mHeartImageView.setVisibility(GONE);
        addView(mHeartImageView);
        // addView gave the heart default params from this layout; these are now resized to 30dp
        // and centred.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHeartImageView.getLayoutParams();
        layoutParams.width = DisplayUtils.dpToPx(context, 30f);
        layoutParams.height = DisplayUtils.dpToPx(context, 30f);
        layoutParams.gravity = Gravity.CENTER;
        mHeartImageView.setLayoutParams(layoutParams);

        // Fades the message bar from 1 to 0 over 2 seconds. The start listener sets the text and
        // visibility, so every start shows the same message, and the end listener removes the bar
        // from layout.
        mTextAlphaAnimator = ObjectAnimator.ofFloat(mCenterLayout, "alpha", 1f, 0f);
        mTextAlphaAnimator.setDuration(2000l);
        mTextAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCenterText.setText(R.string.this_video_has_no_sound);
                mCenterLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCenterLayout.setVisibility(GONE);
            }
        });

        // Same 2-second fade for the sound icon. The tap handler sets the icon image before
        // starting it, so the fade shows the new state.
        mSoundAlphaAnimator = ObjectAnimator.ofFloat(mPlayImageView, "alpha", 1f, 0f);
        mSoundAlphaAnimator.setDuration(2000L);
        mSoundAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mPlayImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPlayImageView.setVisibility(GONE);
            }
        });

        // Grows the heart to 130% around its own centre over 500ms.
        mHeartImageAnimator = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mHeartImageAnimator.setDuration(500);
        mHeartImageAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mHeartImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHeartImageView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        XLog.d("onSurfaceUpdated----------");

        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.getVisibility();
        }
    }

    /**
     * Calls that would hide the thumbnail are dropped, so the base player's state changes cannot
     * remove the cover early. coverDisappear hides it by calling setVisibility directly, which
     * bypasses this filter.
     */
    @Override
    protected void setViewShowState(View view, int visible) {
        if (view == mThumbImageViewLayout && visible != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visible);
    }


    @Override
    public void onVideoPause() {
        super.onVideoPause();
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null) {
                mThumbImageViewLayout.getVisibility();
            }
        }
    }

    @Override
    protected void pauseLogic(Surface surface, boolean destroyCacheManager) {
        // The extra work runs only when the cache manager is kept, and only for an
        // Exo2PlayerManager whose media player is an IjkExo2MediaPlayer. Any other player leaves
        // the cover as the base class handles it.
        super.pauseLogic(surface, destroyCacheManager);
        if (!destroyCacheManager) {
            final IPlayerManager iPlayerManager = getGSYVideoManager().getPlayer();
            if (iPlayerManager instanceof Exo2PlayerManager) {
                IMediaPlayer mediaPlayer = ((Exo2PlayerManager) iPlayerManager).getMediaPlayer();
                if (mediaPlayer instanceof IjkExo2MediaPlayer) {
                    IjkExo2MediaPlayer exoPlayer = (IjkExo2MediaPlayer) mediaPlayer;
                    try {
                        // The SimpleExoPlayer is not exposed, so its private field is read by
                        // reflection. Any failure, such as a missing field, is printed and the
                        // listener is simply not added.
                        Field declaredField = exoPlayer.getClass().getDeclaredField("mInternalPlayer");
                        declaredField.setAccessible(true);
                        Object internalPlayer = declaredField.get(exoPlayer);
                        if (internalPlayer instanceof SimpleExoPlayer) {//这个变量最终的类型
                            final SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) internalPlayer;
                            simpleExoPlayer.addAnalyticsListener(new AnalyticsListener() {
                                @Override
                                public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                                    //第一帧出来，隐藏封面
                                    coverDisappear(true);
                                    // The listener removes itself, so each pause adds at most one
                                    // callback and it fires once.
                                    simpleExoPlayer.removeAnalyticsListener(this);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * The base delay drops by 20ms per SDK level, from 1000ms on 21 down to 800ms for any other
     * level. The only caller passes hasSound as true, so the second division always applies there.
     */
    private void coverDisappear(boolean hasSound) {
        //不同版本做兼容
        float delay;
        switch (Build.VERSION.SDK_INT) {
            case 21:
                delay = 1000;
                break;
            case 22:
                delay = 980;
                break;
            case 23:
                delay = 960;
                break;
            case 24:
                delay = 940;
                break;
            case 25:
                delay = 920;
                break;
            case 26:
                delay = 900;
                break;
            case 27:
                delay = 880;
                break;
            case 28:
                delay = 860;
                break;
            case 29:
                delay = 840;
                break;
            case 30:
                delay = 820;
                break;
            default:
                delay = 800;
                break;
        }
        // Example on SDK 30 with 8 CPUs: 820 cached becomes 820/3.33*2≈492, and with sound
        // 492/3.33≈148. The floor is 1000/8=125, so about 148ms is posted.
        boolean hasCached = ProxyCacheManager.instance().cachePreview(getContext(), null, getOriginUrl());
        if (hasCached) {
            delay = (delay / CORE_POOL_SIZE) * 2;
        }
        if (hasSound) {
            delay = delay / CORE_POOL_SIZE;
        }
        // lower bound for the delay, based on the CPU count
        delay = Math.max(delay, 1000f / CPU_COUNT);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the cover's layout space. setVisibility here
                // bypasses setViewShowState.
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }, (long) delay);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the surface are not passed to the base class; taps there are handled by
        // gestureDetector from onTouch instead.
        if (v.getId() != R.id.surface_container) {
            super.onClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.surface_container) {
            // Returns the detector's result, so the surface reports a touch as handled only when a
            // gesture listener method returns true.
            return gestureDetector.onTouchEvent(event);
        }

        return super.onTouch(v, event);
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
    }

    @Override
    public void release() {
        super.release();
        // Cancelling a running ObjectAnimator also runs its end listener, which hides the message
        // bar and sound icon.
        if (mTextAlphaAnimator != null) {
            mTextAlphaAnimator.cancel();
        }
        if (mSoundAlphaAnimator != null) {
            mSoundAlphaAnimator.cancel();
        }
        if (mHeartImageAnimator != null) {
            mHeartImageView.clearAnimation();
        }
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    /**
     * True only while no tap or unmuted setNeedMute call has moved the state yet.
     */
    public boolean soundStateFirst() {
        return mSoundState == VIDEO_FIRST;
    }

    /**
     * isMuted takes priority: the player is silenced and mSoundState is left unchanged. Otherwise
     * state and volume follow the global TeamCircleGlobal.isVideoMuted flag, so a new player
     * matches the last choice made on any player.
     */
    public void setNeedMute() {
        if (isMuted) {
            adjustVolume(true);
        } else {
            if (TeamCircleGlobal.isVideoMuted) {
                mSoundState = VIDEO_MUTE;
                adjustVolume(true);
            } else {
                mSoundState = VIDEO_PLAYBACK_SOUND;
                adjustVolume(false);
            }
        }
    }

    /**
     * Returns true only when the internal SimpleExoPlayer was found and its volume set to 0
     * (muted) or 1. It returns false when there is no manager or player, the player is another
     * type, or reflection fails, with the exception printed.
     */
    public boolean adjustVolume(boolean muted) {
        boolean adjust = false;
        final  GSYVideoViewBridge iVideoManager = getGSYVideoManager();
        if (iVideoManager != null) {
            final IPlayerManager iPlayerManager = iVideoManager.getPlayer();
            if (iPlayerManager != null) {
                IMediaPlayer mediaPlayer = iPlayerManager.getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer instanceof IjkExo2MediaPlayer) {
                    IjkExo2MediaPlayer exoPlayer = (IjkExo2MediaPlayer) mediaPlayer;
                    try {
                        Field declaredField = exoPlayer.getClass().getDeclaredField("mInternalPlayer");
                        declaredField.setAccessible(true);
                        Object internalPlayer = declaredField.get(exoPlayer);
                        if (internalPlayer != null && internalPlayer instanceof SimpleExoPlayer) {//这个变量最终的类型
                            final SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) internalPlayer;
                            adjust = true;
                            if (muted) {
                                simpleExoPlayer.setVolume(0);
                            } else {
                                simpleExoPlayer.setVolume(1);
                            }
                            adjust = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return adjust;
    }

    public void setSampleCoverVideoListener(SampleCoverVideoListener sampleCoverVideoListener) {
        this.sampleCoverVideoListener = sampleCoverVideoListener;
    }

    public void setThumbImageViewClick() {
        if (mThumbImageView != null) {
            // Returning true consumes every thumbnail touch, so the thumbnail's own click handling
            // does not run. Taps there go to the same sound and double-tap logic as the surface.
            mThumbImageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    @Override
    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void animateHeart() {
        mHeartImageView.startAnimation(mHeartImageAnimator);
        // Hides the heart after the 500ms animation length, matching what the animation's end
        // listener does.
        mHeartImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeartImageView.setVisibility(GONE);
            }
        }, mHeartImageAnimator.getDuration());
        invalidate();
    }

    public void setHeartImageView(int visibility) {
    }
}
