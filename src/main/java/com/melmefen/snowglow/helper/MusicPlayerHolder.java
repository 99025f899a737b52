/*
 * Holds music player state: a waveform byte array, a song index, the current progress, a
 * sensitivity, a MusicPlayerWheel.MusicWheelType and a Music.MikeMusic value, each read and
 * written through its getter and setter.
 */
package com.melmefen.snowglow.helper;

import com.melmefen.snowglow.graphics.MusicPlayerWheel;
import com.melmefen.snowglow.tabs.Music;

public class MusicPlayerHolder {
    byte[] waveform;
    int songIndex;
    int currentProgress;
    /**
     * Starts at 50, while every other field starts at null or zero after the empty constructor.
     */
    int sensitivity = 50;
    MusicPlayerWheel.MusicWheelType musicWheelType;
    Music.MikeMusic mikeMusic;

    public MusicPlayerHolder() {

    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public byte[] getWaveform() {
        return waveform;
    }

    /**
     * The array is kept as passed, not copied, so later writes by the caller show through
     * getWaveform.
     */
    public void setWaveform(byte[] waveform) {
        this.waveform = waveform;
    }

    public int getSongIndex() {
        return songIndex;
    }

    public void setSongIndex(int songIndex) {
        this.songIndex = songIndex;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public MusicPlayerWheel.MusicWheelType getMusicWheelType() {
        return musicWheelType;
    }

    public void setMusicWheelType(MusicPlayerWheel.MusicWheelType musicWheelType) {
        this.musicWheelType = musicWheelType;
    }

    public Music.MikeMusic getMikeMusic() {
        return mikeMusic;
    }

    public void setMikeMusic(Music.MikeMusic mikeMusic) {
        this.mikeMusic = mikeMusic;
    }
}
