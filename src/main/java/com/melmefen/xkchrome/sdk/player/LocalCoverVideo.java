/*
 * Video view built on the GSY standard player that keeps its cover thumbnail on screen until a
 * frame is actually rendered, then hides it after a short delay tuned to the device.
 * setViewShowState stops the base class from hiding the cover. When the cache is kept, pauseLogic
 * uses reflection to reach the ExoPlayer behind the Ijk wrapper and listen for the first rendered
 * frame; that callback calls coverDisappear, which posts the hide on the main thread. Touches and
 * clicks can be sent to local listeners in place of the default handling, and adjustVolume mutes
 * or unmutes the same inner ExoPlayer.
 */
package com.melmefen.xkchrome.sdk.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.elvishew.xlog.XLog;

import java.lang.reflect.Field;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LocalCoverVideo extends StandardGSYVideoPlayer {

    /**
     * Core count, read once when the class loads. It is used to build the CORE_POOL_SIZE divisor
     * (about 1.33 for 2 cores and 3.33 for 6 or more) and as a floor on the hide delay.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // Divisor used to shorten the cover hide delay on devices with more cores
    private static final float CORE_POOL_SIZE = Math.max(2,Math.min(CPU_COUNT - 1, 5)) / 1.5f;
    /**
     * Handler bound to the main looper, so the delayed hide always runs on the UI thread.
     */
    private final Handler mHandler=new Handler(Looper.getMainLooper());

    public LocalCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalCoverVideo(Context context) {
        super(context);
    }

    /**
     * When set, this listener takes over all touch handling in onTouch; null gives the base
     * handling back.
     */
    private OnLocalTouchListener onLocalTouchListener;

    /**
     * When set, this listener replaces the base click handling entirely.
     */
    private OnLocalClickListener onLocalClickListener ;

    /**
     * Centered label that init creates with white 16sp text.
     */
    TextView mCenterText;

    /**
     * Runs the base setup first so the layout's views exist, then makes the cover visible for the
     * listed player states.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        // The cover is only forced visible in these states; in any other state its visibility
        // stays as the base class left it.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == 7)) {
            mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams lpStatus = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(getContext(),40f));
        lpStatus.gravity= Gravity.CENTER;

        mCenterText = new TextView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.CENTER;
        mCenterText.setLayoutParams(lp);
        mCenterText.setTextColor(getContext().getResources().getColor(R.color.whiteColor));
        mCenterText.setTextSize(16f);
        mCenterText.setGravity(Gravity.CENTER);
    }

    /**
     * Layout that the base player inflates for this view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    /**
     * Calls the base method and logs; the cover is left as it is here.
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        XLog.d("onSurfaceUpdated----------");
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
        }
    }

    /**
     * Drops every request to hide the cover, so the base player's state changes can only ever show
     * it. For example, INVISIBLE for mThumbImageViewLayout returns at once. Hiding happens only in
     * coverDisappear, which calls setVisibility directly.
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
    }

    /**
     * Calls the base method and logs; the cover is left as it is here.
     */
    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        XLog.d("onSurfaceAvailable----------");
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            }
        }
    }

    /**
     * Runs the base pause first. Then, only when the cache is kept, it arranges for the cover to
     * be hidden once the next frame is rendered.
     */
    @Override
    protected void pauseLogic(Surface surface, boolean destroyCache) {
    super.pauseLogic(surface,destroyCache);
        if (!destroyCache){
            // Each cast is guarded by instanceof, so with any other player kernel the hook is
            // skipped and the cover stays up.
            IPlayerManager player = getGSYVideoManager().getPlayer();
            if (player instanceof Exo2PlayerManager){
                Exo2PlayerManager manager=(Exo2PlayerManager) player;
                IMediaPlayer mediaPlayer = manager.getMediaPlayer();
                if (mediaPlayer instanceof IjkExo2MediaPlayer){
                    IjkExo2MediaPlayer player1=(IjkExo2MediaPlayer) mediaPlayer;
                    try{
                        // The Ijk wrapper keeps its ExoPlayer in a non-public field that is read
                        // here by reflection. If the read fails, the exception is printed and the
                        // cover stays shown.
                        Field mInternalPlayerField = player1.getClass().getDeclaredField("mInternalPlayer");
                        mInternalPlayerField.setAccessible(true);
                        Object o = mInternalPlayerField.get(player1);
                        if (o instanceof SimpleExoPlayer) {
                            SimpleExoPlayer simpleExoPlayer=(SimpleExoPlayer) o;
                            // One-shot listener: it removes itself after the first rendered frame,
                            // so later frames do not schedule more hides.
                            simpleExoPlayer.addAnalyticsListener(new AnalyticsListener() {
                                @Override
                                public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                                    coverDisappear(true);
                                    simpleExoPlayer.removeAnalyticsListener(this);
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Works out a hide delay from the SDK level, shortens it using CORE_POOL_SIZE, applies a
     * floor, and posts the hide on the main handler.
     */
    private void coverDisappear(boolean isPreview){
        float time=800f;
        // The base delay falls by 20 ms per API level, from 1000 ms on 21 to 820 ms on 30; every
        // other level keeps 800 ms.
        switch (Build.VERSION.SDK_INT){
            case 21:
                time=1000f;
                break;
            case 22:
                time=980f;
                break;
            case 23:
                time=960f;
                break;
            case 24:
                time=940f;
                break;
            case 25:
                time=920f;
                break;
            case 26:
                time=900f;
                break;
            case 27:
                time=880f;
                break;
            case 28:
                time=860f;
                break;
            case 29:
                time=840f;
                break;
            case 30:
                time=820f;
                break;
            default:
                break;
        }
        // If the proxy cache reports a preview for this URL, the delay becomes
        // time*2/CORE_POOL_SIZE. With 8 cores (divisor 5/1.5, about 3.33) on API 28, that is
        // 860/3.33*2 = 516 ms.
        if (ProxyCacheManager.instance().cachePreview(getContext(),null,getOriginUrl())){
            time=(time/CORE_POOL_SIZE)*2f;
        }
        // Preview calls divide once more, and the only caller, pauseLogic, passes true. Continuing
        // the example, 516/3.33 is about 154.8 ms; without the cache hit it would be 258 ms.
        if (isPreview){
            time=time/CORE_POOL_SIZE;
        }
        // The floor is 1000/CPU_COUNT ms, which is 125 ms for 8 cores, so 154.8 stands. The long
        // cast then truncates it to 154 ms.
        time=Math.max(time,1000f/CPU_COUNT);
        long delayMillis=(long) time;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets visibility directly, which skips the setViewShowState filter that blocks
                // hiding the cover.
                mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            }
        },delayMillis);
    }

    /**
     * A local touch listener fully replaces the base handling, and its return value is passed
     * back; the base method runs only when no listener is set.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (onLocalTouchListener!=null){
            return onLocalTouchListener.onTouch(v,event);
        }
        return super.onTouch(v,event);
    }

    /**
     * With a local click listener set, the base click logic never runs for this view.
     */
    @Override
    public void onClick(View v) {
        if (onLocalClickListener!=null){
            onLocalClickListener.onClick(v);
            return;
        }
        super.onClick(v);
    }

    /**
     * Only CURRENT_STATE_PLAYING counts; every other state, paused included, returns false.
     */
    @Override
    public boolean isInPlayingState(){
        return mCurrentState==CURRENT_STATE_PLAYING;
    }

    /**
     * Exposes the base field mOriginUrl, which coverDisappear passes to the proxy cache check.
     */
    public String getOriginUrl(){
        return mOriginUrl;
    }

    /**
     * Returns the thumb image view itself, not mThumbImageViewLayout, the container that init and
     * coverDisappear toggle.
     */
    @Override
    public View getThumbImageView() {
        return mThumbImageView;
    }

    /**
     * Returns true once the inner ExoPlayer is reached and its volume is set to 0 for mute or 1
     * otherwise. A null at any step, another player type, or a failed field read leaves the result
     * false.
     */
    public boolean adjustVolume(boolean isMute){
        boolean result=false;
        GSYVideoViewBridge gsyVideoManager = getGSYVideoManager();
        if (gsyVideoManager!=null){
            IPlayerManager player = gsyVideoManager.getPlayer();
            if (player!=null){
                IMediaPlayer mediaPlayer = player.getMediaPlayer();
                if (mediaPlayer!=null){
                    if (mediaPlayer instanceof IjkExo2MediaPlayer){
                        IjkExo2MediaPlayer player1 = (IjkExo2MediaPlayer) mediaPlayer;
                        try {
                            // Same reflective read of the wrapper's non-public ExoPlayer field as
                            // in pauseLogic; errors are printed, not rethrown.
                            Field mInternalPlayerField =player1.getClass().getDeclaredField("mInternalPlayer");
                            mInternalPlayerField.setAccessible(true);
                            Object o = mInternalPlayerField.get(player1);
                            if (o!=null){
                                if (o instanceof SimpleExoPlayer){
                                    SimpleExoPlayer player2=(SimpleExoPlayer) o;
                                    result=true;
                                    if (isMute) {
                                        player2.setVolume(0f);
                                    } else {
                                        player2.setVolume(1.0f);
                                    }
                                    result=true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Passing null gives touches back to the base handler.
     */
    public void setOnLocalTouchListener(OnLocalTouchListener onLocalTouchListener) {
        this.onLocalTouchListener = onLocalTouchListener;
    }

    /**
     * Passing null gives clicks back to the base handler.
     */
    public void setOnLocalClickListener(OnLocalClickListener onLocalClickListener) {
        this.onLocalClickListener = onLocalClickListener;
    }

    /**
     * Callback whose return value becomes the result of onTouch.
     */
    public interface OnLocalTouchListener {
        boolean onTouch(View v,MotionEvent event);
    }

    /**
     * Callback that receives clicks in place of the base handler.
     */
    public interface OnLocalClickListener {
        void onClick(View view);
    }

}
