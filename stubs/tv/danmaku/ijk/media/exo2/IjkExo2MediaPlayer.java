// Stand-in for GSYVideoPlayer's exo2 module (tv.danmaku.ijk.media.exo2), which no registry here
// serves: a media player on the served ExoPlayer. The SDK reads the ExoPlayer from the field
// mInternalPlayer by reflection, for volume and the first rendered frame.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExo2MediaPlayer implements IMediaPlayer {

    private final SimpleExoPlayer mInternalPlayer;
    private IPlayerManager.Listener listener;
    private boolean prepared;

    public IjkExo2MediaPlayer(Context context) {
        mInternalPlayer = new SimpleExoPlayer.Builder(context).build();
        mInternalPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (listener == null) {
                    return;
                }
                if (state == Player.STATE_READY && !prepared) {
                    prepared = true;
                    listener.onPrepared();
                } else if (state == Player.STATE_ENDED) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (listener != null) {
                    listener.onError(error.type, 0);
                }
            }
        });
    }

    public void setListener(IPlayerManager.Listener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        mInternalPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    /** Loads the video; the listener hears onPrepared once it can play. Playing waits for start. */
    public void prepareAsync(String url) {
        // Takes the URL here, unlike ijkplayer's IMediaPlayer, whose prepareAsync takes no
        // argument and prepares the source given earlier through setDataSource.
        prepared = false;
        mInternalPlayer.setPlayWhenReady(false);
        mInternalPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        mInternalPlayer.prepare();
    }

    public void setSurface(Surface surface) {
        mInternalPlayer.setVideoSurface(surface);
    }

    public void start() {
        mInternalPlayer.play();
    }

    public void pause() {
        mInternalPlayer.pause();
    }

    public void seekTo(long position) {
        mInternalPlayer.seekTo(position);
    }

    public long getCurrentPosition() {
        return mInternalPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mInternalPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mInternalPlayer.isPlaying();
    }

    public void release() {
        listener = null;
        mInternalPlayer.release();
    }
}
