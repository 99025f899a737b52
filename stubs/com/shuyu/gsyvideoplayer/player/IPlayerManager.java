// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
// the player engine a video manager drives.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {

    /** What the engine tells of its playback. */
    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    IMediaPlayer getMediaPlayer();

    void initVideoPlayer(Context context, String url, boolean looping, Listener listener);

    void showDisplay(Surface surface);

    void start();

    void pause();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void release();
}
