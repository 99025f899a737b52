/*
 * Logs GSYVideoPlayer playback events. Each override of GSYSampleCallBack passes a fixed string
 * naming the event to L.i. The url and varargs arguments are ignored, except that onClickBlank
 * also appends objects to its message. Only onClickStartThumb calls the superclass method, so for
 * every other event this class replaces the inherited behavior rather than adding to it. A
 * subclass that overrides one of these methods must call super to keep the log line.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.melmefen.xkchrome.sdk.utils.L;

public class LogGSYSampleCallBack extends GSYSampleCallBack {

    /**
     * Messages carry no url, so log lines from several players look the same.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {
        L.i("GSYSampleCallBack  onStartPrepared");
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        L.i("GSYSampleCallBack  onPrepared");
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickStartIcon");
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickStartError");
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickStop");
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickStopFullscreen");
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickResume");
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickResumeFullscreen");

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickSeekbar");

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickSeekbarFullscreen");
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        L.i("GSYSampleCallBack  onAutoComplete");
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        L.i("GSYSampleCallBack  onEnterFullscreen");
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        L.i("GSYSampleCallBack  onQuitFullscreen");
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
        L.i("GSYSampleCallBack  onQuitSmallWidget");
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
        L.i("GSYSampleCallBack  onEnterSmallWidget");
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
        L.i("GSYSampleCallBack  onTouchScreenSeekVolume");
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        L.i("GSYSampleCallBack  onTouchScreenSeekPosition");
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
        L.i("GSYSampleCallBack  onTouchScreenSeekLight");
    }

    /**
     * Errors go through the same L.i call as ordinary events, and neither the url nor any error
     * detail reaches the message.
     */
    @Override
    public void onPlayError(String url, Object... objects) {
        L.i("GSYSampleCallBack  onPlayError");
    }

    /**
     * Calls super first, so the inherited handling for a thumbnail click runs before the log line.
     * This is the only override here that keeps the base behavior.
     */
    @Override
    public void onClickStartThumb(String url, Object... objects) {
        super.onClickStartThumb(url, objects);
        L.i("GSYSampleCallBack  onClickStartThumb");
    }

    /**
     * This is the only message built from an argument: objects is concatenated into the string.
     */
    @Override
    public void onClickBlank(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickBlank "+objects);
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
        L.i("GSYSampleCallBack  onClickBlankFullscreen");
    }

}
