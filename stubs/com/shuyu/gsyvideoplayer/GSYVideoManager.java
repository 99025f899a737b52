// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
// the one video manager. It plays one video at a time: preparing a video for a view takes the
// player from the view that had it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class GSYVideoManager implements GSYVideoViewBridge {

    private static GSYVideoManager instance;

    private IPlayerManager player;
    private GSYVideoView listener;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Pauses the video playing now. */
    public static void onPause() {
        GSYVideoView view = instance().listener;
        if (view != null) {
            view.onVideoPause();
        }
    }

    /** Resumes the video paused by onPause. */
    public static void onResume() {
        GSYVideoView view = instance().listener;
        if (view != null) {
            view.onVideoResume();
        }
    }

    /** Stops and releases the video playing now; its view goes back to its cover. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYMediaPlayerListener view = manager.listener;
        manager.releaseMediaPlayer();
        if (view != null) {
            view.onCompletion();
        }
    }

    @Override
    public IPlayerManager getPlayer() {
        return player;
    }

    public GSYVideoView listener() {
        return listener;
    }

    public void prepare(Context context, String url, boolean looping, GSYVideoView view) {
        GSYVideoView previous = listener;
        releaseMediaPlayer();
        if (previous != null && previous != view) {
            previous.onCompletion();
        }
        listener = view;
        player = PlayerFactory.getPlayManager();
        player.initVideoPlayer(context, url, looping, new IPlayerManager.Listener() {
            @Override
            public void onPrepared() {
                if (listener == view) {
                    view.onPrepared();
                }
            }

            @Override
            public void onCompletion() {
                if (listener == view) {
                    view.onAutoCompletion();
                }
            }

            @Override
            public void onError(int what, int extra) {
                if (listener == view) {
                    view.onError(what, extra);
                }
            }
        });
    }

    public void setDisplay(Surface surface) {
        if (player != null) {
            player.showDisplay(surface);
        }
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
    }
}
