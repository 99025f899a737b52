/*
 * TimerTask that, when it fires, seeks a PlayVideoLayout to a fixed position. run logs the
 * position and hands the seek to Platform.get().execute instead of calling seekTo directly on the
 * timer's thread.
 */
package com.melmefen.xkchrome.sdk.player;

import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.view.PlayVideoLayout;
import com.elvishew.xlog.XLog;

import java.util.TimerTask;

public class PlayVideoTimerTask extends TimerTask {
    private final PlayVideoLayout mVideoView;

    private final long           start;

    public PlayVideoTimerTask(PlayVideoLayout videoView, long start) {
        mVideoView = videoView;
        this.start = start;
    }

    @Override
    public void run() {
        Platform.get().execute(
                () -> {
                    XLog.d("mVideoView.seekTo(start);"+start);
                    mVideoView.seekTo(start);
                });
    }
}
