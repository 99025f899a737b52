// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
// the video view. It inflates the layout of getLayoutId(), whose views named "surface_container"
// (where the video shows) and "thumb" (the cover) it drives. A tap on the cover starts the video,
// a tap on the video pauses or resumes it. The video is played by the one GSYVideoManager.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Drives one video through the shared GSYVideoManager. startPlayLogic has the manager prepare the
 * url with this view as its listener, adds a TextureView whose surface goes to the manager, and
 * marks the view as preparing. The manager's callbacks then move mCurrentState. Each change goes
 * through setStateAndUi, which shows or hides the cover and runs a one-second progress task only
 * while playing. Player calls go through ownsPlayer, so once another view becomes the listener,
 * this view's pause, resume, seek and position calls do nothing.
 */
public abstract class GSYVideoView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** -1 until a video is set up. */
    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected boolean mLooping;
    protected boolean mCache;
    protected boolean mStartAfterPrepared = true;
    protected long mSeekOnStart = -1;
    protected long mCurrentPosition;
    protected View mThumbImageView;
    protected RelativeLayout mThumbImageViewLayout;
    protected ViewGroup mTextureViewContainer;
    protected Surface mSurface;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected Context mContext;

    private TextureView mTextureView;
    private final Handler mProgressHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && mGSYVideoProgressListener != null) {
                int position = getCurrentPositionWhenPlaying();
                int duration = getDuration();
                int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
                // The second value, secondary progress, is always 0 here, unlike the library,
                // which reports the buffered percentage there. The first value is the position as
                // a share of the duration: 30000 of 120000 ms gives 25.
                mGSYVideoProgressListener.onProgress(progress, 0, position, duration);
            }
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mProgressHandler.postDelayed(this, 1000);
            }
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(idOf("surface_container"));
        View thumb = findViewById(idOf("thumb"));
        if (thumb instanceof RelativeLayout) {
            mThumbImageViewLayout = (RelativeLayout) thumb;
            mThumbImageViewLayout.setOnClickListener(this);
        }
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
            mTextureViewContainer.setOnTouchListener(this);
        }
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /** Sets the video to play; the view shows its cover until it plays. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // The title argument is never stored and true is always returned, unlike the library,
        // which keeps the title to show it.
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    private boolean ownsPlayer() {
        return GSYVideoManager.instance().listener() == this;
    }

    private IPlayerManager player() {
        return ownsPlayer() ? GSYVideoManager.instance().getPlayer() : null;
    }

    public int getCurrentPositionWhenPlaying() {
        IPlayerManager player = player();
        if (player != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            return (int) player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        IPlayerManager player = player();
        return player == null ? 0 : (int) Math.max(0, player.getDuration());
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    /** Prepares the video set up and plays it once prepared. */
    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, this);
        }
        GSYVideoManager.instance().prepare(getContext().getApplicationContext(), mUrl, mLooping, this);
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        IPlayerManager player = player();
        if (player == null) {
            return;
        }
        if (mSeekOnStart > 0) {
            player.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mStartAfterPrepared) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, this);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, this);
        }
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, this);
        }
    }

    @Override
    public void onCompletion() {
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        IPlayerManager player = player();
        if (mCurrentState == CURRENT_STATE_PLAYING && player != null) {
            mCurrentPosition = player.getCurrentPosition();
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Plays a paused video on, from where it was paused when seek is true. */
    public void onVideoResume(boolean seek) {
        IPlayerManager player = player();
        if (mCurrentState == CURRENT_STATE_PAUSE && player != null) {
            if (seek && mCurrentPosition > 0) {
                player.seekTo(mCurrentPosition);
            }
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        IPlayerManager player = player();
        if (player != null && isInPlayingState()) {
            player.seekTo(position);
        }
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** Stops this view's video if it plays and shows the cover again. */
    public void release() {
        if (ownsPlayer()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        boolean showCover = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPAREING
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        setViewShowState(mThumbImageViewLayout, showCover ? VISIBLE : INVISIBLE);
        mProgressHandler.removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) {
            mProgressHandler.post(mProgressTask);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** The video shows on a TextureView in the surface container, added when playing starts. */
    private void addTextureView() {
        if (mTextureViewContainer == null || mTextureView != null) {
            return;
        }
        // This is always a TextureView, whatever GSYVideoType's render type, and it fills the
        // container with no measuring to the video's aspect ratio, so the picture stretches to the
        // container. The library instead picks its render view by render type and sizes it by the
        // show type.
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                onSurfaceAvailable(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                onSurfaceDestroyed();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                onSurfaceUpdated(mSurface);
            }
        });
        mTextureViewContainer.addView(mTextureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void removeTextureView() {
        if (mTextureViewContainer != null && mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = null;
    }

    public void onSurfaceAvailable(Surface surface) {
        pauseLogic(surface, false);
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    protected void onSurfaceDestroyed() {
        if (ownsPlayer()) {
            GSYVideoManager.instance().setDisplay(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /** Hands the new surface to the player; destroyCacheManager tells that the player's cache is dropped with it. */
    protected void pauseLogic(Surface surface, boolean destroyCacheManager) {
        mSurface = surface;
        if (ownsPlayer()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mThumbImageViewLayout) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartThumb(mOriginUrl, this);
            }
            if (!isInPlayingState()) {
                startPlayLogic();
            }
        } else if (v == mTextureViewContainer) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStop(mOriginUrl, this);
                }
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                onVideoResume();
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickResume(mOriginUrl, this);
                }
            } else if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlank(mOriginUrl, this);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
