/*
 * Drives a music-reactive lighting screen in two modes: music mode plays songs from a stored
 * playlist through a MediaPlayer and measures their loudness with a Visualizer, while mic mode
 * starts an audio capture service and receives peak levels as EventBus events. In both modes the
 * level reaches musicSensitivity and the music wheel view through repeating timers that hop to the
 * UI thread. Every playback action writes a command to musicControl and then calls
 * requestAudioFocus, which carries it out. Track index, playlist and pair flag are static, and
 * playback state is saved into AppGlobal.musicPlayerHolder on destroy and restored from it when
 * the view is next created. Local broadcasts from other screens change tracks, colors and markers.
 */
package com.melmefen.snowglow.tabs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MusicMultiColorListDialog;
import com.melmefen.snowglow.MusicSensitivity;
import com.melmefen.snowglow.MusicSingleColorPicker;
import com.melmefen.snowglow.PlayList;
import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.snowglow.circle.model.MessageEvent;
import com.melmefen.snowglow.controller.command.manager.StopAnimation;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.MusicPlayerWheel;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.MusicPlayerHolder;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.service.AudioCaptureService;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGPreference;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for every control and as the player's completion listener, so the
 * end of each track arrives in onCompletion.
 */
public class Music extends LazyLoadFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    private final String TAG = Music.class.getSimpleName();
    public static final String CHANGE_MULTI_COLOR = "ChangeMultiColor";
    public static final String CHANGE_TRACK = "ChangeTrack";
    public static final String STOP_TRACK = "StopTrack";
    public static final String UPDATE_MARKERS = "UpdateMarkersMusic";
    /**
     * Extra key read by musicBroadcastReceiver; CHANGE_MULTI_COLOR, CHANGE_TRACK, STOP_TRACK,
     * UPDATE_MARKERS and UPDATE_MARKERS_COLORS are the values it switches on.
     */
    public static final String BROADCAST_ACTION = "BroadcastAction";
    /**
     * Intent action the receiver is registered for in onViewCreated; senders must broadcast it
     * through LocalBroadcastManager.
     */
    public static final String MusicBroadCastReceiver = "MusicBroadcast";
    public static final String UPDATE_MARKERS_COLORS = "UpdateMarkersColors";
    MelmeFenDBAdapter db;
    /**
     * Static, so the playlist loaded from the database is shared by every instance and outlives
     * this fragment; it is reloaded in onViewCreated and setMusicWheelColors.
     */
    public static List<SongDetail> playList;
    /**
     * When set before the view is created, onViewCreated clears it and restores the saved player
     * state a second time; in onDestroy it makes a playing track pause first.
     */
    public static boolean isPairDevice = false;
    /**
     * Set in onResume; until then setUserVisibleHint ignores visibility changes.
     */
    private boolean isInit;

    LinearLayout musicControllerLayout, switchModeLayout;
    TextView title, singleColorText, multiColorText;
    ImageView backward, imgMusicMode, playPause, forward, imgPlayList;
    ImageView musicImg, micImg;
    FrameLayout multiColorLayout, singleColorLayout;
    LinearLayout sensitivityLayout;
    SeekBar sensitivity;
    MusicSensitivity musicSensitivity;
    MediaPlayer mediaPlayer;
    /**
     * Last waveform kept for restore: setPlayer reads it from the holder, and onDestroy saves it
     * back while a track plays.
     */
    byte[] waveform;
    Visualizer visualizer;
    Timer musicTimer;
    MusicTimerTask musicTimerTask;
    Timer songTimer;
    /**
     * Position in playList of the current track, or -1 when none is selected; static like
     * playList, so it is shared across instances.
     */
    public static int index = -1;
    /**
     * isPlaybackCompleted makes resumeSong move to the next track; wasPlaying is set by
     * pauseTemporary; isMcTypeNoteUnderstood gates the mic wheel timer; isSongPrepared is false
     * while a prepare runs or after it fails.
     */
    boolean isPlaybackCompleted = false, wasPlaying = false, isMcTypeNoteUnderstood = false, isSongPrepared = false;
    /**
     * Position in milliseconds saved by pauseSong and setMicMode, and sought to by resumeSong.
     */
    int currentProgress = 0;
    enum MusicControl {Start, Resume, Pause, Forward, Backward, Stop}
    /**
     * Pending command that requestAudioFocus carries out; Start means the next play press loads
     * the track at index from the beginning.
     */
    MusicControl musicControl = MusicControl.Start;
    public enum MusicMode {Shuffle, Repeat, RepeatOne}
    /**
     * Chooses the next index in forward, backward and playNextSong; cycled by changMusicMode.
     */
    MusicMode musicMode = MusicMode.Shuffle;
    MusicPlayerWheel musicPlayerWheel;
    /**
     * Created in setPlayerPrevState; carries wheel refreshes and the delayed next-track call from
     * onCompletion, both of which playNewSong cancels.
     */
    Handler mHandler;
    /**
     * Wheel markers loaded from the database; read by setColorsToMarker on a worker thread and
     * exposed through getColorWheelMarkers.
     */
    List<WheelMarker> colorMarkers = new ArrayList<>();
    /**
     * True while the music controls are shown; false switches the screen to the sensitivity slider
     * and mic input.
     */
    boolean isMusicMode = true;


    /**
     * * receives music control broadcasts
     */
    BroadcastReceiver musicBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be present, since a switch on a null String throws
            // NullPointerException.
            String action = intent.getStringExtra(BROADCAST_ACTION);

            switch (action) {
                case CHANGE_MULTI_COLOR:
                    setMusicWheelColors();
                    break;
                case CHANGE_TRACK:
                    // The track already placed in index is restarted from zero through
                    // playNewSong.
                    musicControl = MusicControl.Start;
                    requestAudioFocus();
                    break;
                case STOP_TRACK:
                    // pauseSong saves the position and stops the timers if a track is playing; the
                    // Stop branch of requestAudioFocus then releases the player and tells the
                    // playlist that nothing is playing.
                    pauseSong();
                    playPause.setImageResource(R.drawable.play);
                    title.setText("");
                    musicControl = MusicControl.Stop;
                    requestAudioFocus();
                    // With the player released and index at -1, play and skip presses have no
                    // effect until a track is picked from the playlist again.
                    index = -1;
                    musicPlayerWheel.setProgress(0);
                    musicPlayerWheel.updateMusicWheelVisualizer(0);
                    break;
                case UPDATE_MARKERS:
                    // Recomputes marker positions from the color-wheel markers, reloads markers
                    // and wheel colors, writes the colors to the devices when no track plays, then
                    // tells the single-color picker to refresh.
                    new XKGUtil(getActivity()).setMarkerLocation(db.getWheelMarkersFromWheelType(XKGColors.WheelType.Color));
                    setColorWheelMarkers();
                    setColorsToMarker();
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("UpdateMarkersSingleColor"));
                    checkForMcTypeControllerAlertDialog();
                    break;
                case UPDATE_MARKERS_COLORS:
                    setColorWheelMarkers();
                    break;

            }
        }
    };
    /**
     * Kept so that repeated checks find the open alert instead of stacking a new one.
     */
    AlertDialog alertDialog = null;
    /**
     * Latest mic level, set by updateRecordingMusicWheelVisualizer and read on every
     * MicWheelUpdateTimerTask tick.
     */
    float amplitude = 0;
    Timer micWheelUpdateTimer = new Timer();
    MicWheelUpdateTimerTask micWheelUpdateTimerTask = new MicWheelUpdateTimerTask();
    public enum MikeMusic{Mic, Music};
    /**
     * Mode that was last fully entered; the mode runnables set it, onDestroy saves it, and
     * playNextSong refuses to advance while it is Mic.
     */
    public MikeMusic lastMode = MikeMusic.Music;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Codes are handled in the order they are sent: 111 disables both mode icons, 222
            // shows the mic layout, 333 shows the music layout and 444 enables the icons again, so
            // the icons stay locked while a switch is applied.
            switch (msg.what) {
                case 111:
                    musicImg.setEnabled(false);
                    micImg.setEnabled(false);
                    break;
                case 333:
                    musicImg.setAlpha(1.0f);
                    micImg.setAlpha(0.5f);
                    isMusicMode = true;
                    musicPlayerWheel.getProgressWheel().setVisibility(View.VISIBLE);
                    // Redraws the wheel with the last music level so it stops showing the mic
                    // level.
                    musicPlayerWheel.updateMusicWheelVisualizer(musicAvg);
                    musicControllerLayout.setVisibility(View.VISIBLE);
                    sensitivityLayout.setVisibility(View.GONE);
                    break;
                case 222:
                    musicImg.setAlpha(0.5f);
                    micImg.setAlpha(1.0f);
                    isMusicMode = false;
                    musicControllerLayout.setVisibility(View.GONE);
                    sensitivityLayout.setVisibility(View.VISIBLE);
                    // Leaving music mode sets Pause, so a later play press resumes instead of
                    // restarting.
                    musicControl = MusicControl.Pause;
                    musicPlayerWheel.getProgressWheel().setVisibility(View.INVISIBLE);
                    break;
                case 444:
                    musicImg.setEnabled(true);
                    micImg.setEnabled(true);
                    break;
            }
        }
    };


    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static Music newInstance() {
        Bundle args = new Bundle();
        Music fragment = new Music();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so events arrive for the fragment's whole life,
        // even while its view is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music, container, false);

        musicControllerLayout = view.findViewById(R.id.musicControllerLayout);
        sensitivityLayout = view.findViewById(R.id.sensitivityLayout);


        title = view.findViewById(R.id.title);
        backward = view.findViewById(R.id.backward);
        imgMusicMode = view.findViewById(R.id.musicMode);
        playPause = view.findViewById(R.id.playPause);
        forward = view.findViewById(R.id.forward);
        imgPlayList =view.findViewById(R.id.playList);
        sensitivity = view.findViewById(R.id.sensitivity);
        musicPlayerWheel = view.findViewById(R.id.musicPlayerWheel);

        switchModeLayout = view.findViewById(R.id.change_mode);
        switchModeLayout.setOnClickListener(this);
        musicImg = view.findViewById(R.id.music_img);
        micImg = view.findViewById(R.id.mic_img);


        singleColorLayout = view.findViewById(R.id.single_color_layout);
        singleColorLayout.setOnClickListener(this);
        singleColorText = view.findViewById(R.id.single_color_text);
        multiColorLayout = view.findViewById(R.id.multi_color_layout);
        multiColorLayout.setOnClickListener(this);
        multiColorText = view.findViewById(R.id.multi_color_text);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the views from onCreateView, since it changes the title's padding.
        checkForNavBar();
        musicPlayerWheel.setInstance(this);
        wasPlaying = false;

        backward.setOnClickListener(this);
        imgMusicMode.setOnClickListener(this);
        playPause.setOnClickListener(this);
        forward.setOnClickListener(this);
        imgPlayList.setOnClickListener(this);

        db = new MelmeFenDBAdapter(getActivity());
        // Refreshes the static playList, which every index lookup below depends on.
        playList = db.getPlayList();

        musicSensitivity = new MusicSensitivity(this);

        // The player must exist before setVisualizer, because the visualizer binds to its audio
        // session id.
        mediaPlayer = new MediaPlayer();

        // Before API 23 the RECORD_AUDIO permission is granted at install time, so no runtime
        // request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            checkForRequiredPermission();
        }else {
            recordAudioStatus = true;
        }
        // Does nothing until recording is allowed; onRequestPermissionsResult calls it again once
        // the user grants.
        setVisualizer();
        // Also creates mHandler, which the playback steps after it rely on.
        setPlayerPrevState();
        checkForMcTypeControllerAlertDialog();

        try {
            if (isPairDevice) {
                isPairDevice = false;
                setPlayerPrevState();
            }

            setColorMode();
            setColorWheelMarkers();

            // If any earlier step in this try throws, registration is skipped and no local
            // broadcasts reach this screen.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicBroadcastReceiver,
                    new IntentFilter(MusicBroadCastReceiver));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            pauseTemporary();
            stopMicTimer();
            stopAnimation();
            stopRecorder();
            // Removes queued mode messages and a delayed mikeModeRunnable, so a mode switch cannot
            // finish after the screen is hidden.
            handler.removeCallbacksAndMessages(null);
        }else{
            if (isMusicMode) {
                setMusicMode();
                if(wasPlaying){
                    if (mediaPlayer == null) {
                        initiateMediaPlayer();
                    }
                    // Playback does not restart here; Resume makes the next play press continue
                    // from currentProgress.
                    musicControl = MusicControl.Resume;
                }
            } else {
                setMicMode();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isInit) {
            if (isVisibleToUser) {
                if (isMusicMode) {
                    setMusicMode();
                    if(wasPlaying){
                        if (mediaPlayer == null) {
                            initiateMediaPlayer();
                        }
                        musicControl = MusicControl.Resume;
                    }
                } else {
                    setMicMode();
                }
            }else{
                pauseTemporary();
                stopMicTimer();
                stopAnimation();
                stopRecorder();
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Builds a new timer and task each time because a cancelled Timer cannot be scheduled again;
     * ticks start at once and repeat every 75 ms at a fixed rate.
     */
    private void startMicTimer(){
        micWheelUpdateTimer = new Timer();
        micWheelUpdateTimerTask = new MicWheelUpdateTimerTask();
        micWheelUpdateTimer.scheduleAtFixedRate(micWheelUpdateTimerTask, 0, 75);
    }

    /**
     * Nulls both fields, so repeated calls do nothing.
     */
    private void stopMicTimer() {
        if (micWheelUpdateTimerTask != null) {
            micWheelUpdateTimerTask.cancel();
            micWheelUpdateTimerTask = null;
        }
        if (micWheelUpdateTimer != null) {
            micWheelUpdateTimer.cancel();
            micWheelUpdateTimer = null;
        }
    }

    private void checkForNavBar() {
        // On phones with a navigation bar, halves the title's vertical padding and clears its side
        // padding.
        if(XKGUtil.hasNavBar() && !XKGUtil.isTablet(getActivity())) {
            title.setPadding(0, title.getPaddingTop()/2, 0, title.getPaddingBottom()/2);
        }
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_MEDIA_RECORDER = 111;
    /**
     * Gates setVisualizer, the mic recorder and all playback buttons; true only once RECORD_AUDIO
     * is held.
     */
    private boolean recordAudioStatus = false;

    /**
     * Only RECORD_AUDIO is checked; when it is missing the request is sent and recordAudioStatus
     * stays false until the result arrives.
     */
    private void checkForRequiredPermission() {

        List<String> dynamicPermissions = new ArrayList<>();

        int recordAudioPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO);

        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            dynamicPermissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (dynamicPermissions.size() > 0) {
            String[] array = new String[dynamicPermissions.size()];
            int position = 0;
            for (String currentPermission : dynamicPermissions) {
                array[position] = currentPermission;
                position++;
            }
            ActivityCompat.requestPermissions(getActivity(), array, REQUEST_MEDIA_RECORDER);
            recordAudioStatus = false;
        } else {
            recordAudioStatus = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        if (requestCode == REQUEST_MEDIA_RECORDER) {
            if (grantResults.length > 0) {
                // Ends true only if every result is granted; the first denial breaks out with it
                // false.
                boolean allGranted = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                    allGranted = true;
                }

                if (allGranted) {
                    recordAudioStatus = true;
                    setVisualizer();

                } else {
                    // Any denial shows a dialog whose button opens this app's system settings
                    // page; recordAudioStatus stays false.
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setCancelable(true)
                            .setMessage("Please go to settings and allow permissions to record audio and access external " +
                                    "storage for using our music / microphone functionalities.")
                            .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent openSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package",
                                                    getContext().getPackageName(), null));
                                    openSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(openSettingsIntent);
                                }
                            }).create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Restores the state saved by onDestroy. If the saved index no longer fits the playlist, for
     * example index 5 after the list shrank to 3 songs, it falls back to the first song and a
     * fresh Start; otherwise the track is loaded paused at its saved position.
     */
    private void setPlayer() {
        index = AppGlobal.musicPlayerHolder.getSongIndex();
        if (index > playList.size() - 1) {
            musicControl = MusicControl.Start;
            index = 0;
            initiateMediaPlayer();
            playPause.setImageResource(R.drawable.play);
        } else {
            // Pause makes the next play press take the resume path, which seeks to the
            // currentProgress set below.
            musicControl = MusicControl.Pause;
            waveform = AppGlobal.musicPlayerHolder.getWaveform();
            musicPlayerWheel.updateMusicWheelVisualizer(musicAvg);
            // An index of -1 means nothing was selected, so no track is loaded.
            if (index >= 0) {
                initiateMediaPlayer();
            }
            playPause.setImageResource(R.drawable.play);
            currentProgress = AppGlobal.musicPlayerHolder.getCurrentProgress();
            int progress = 0;
            if (mediaPlayer.getDuration() > 0) {
                // The wheel shows progress on a 0–90 scale: 60000 ms into a 240000 ms track gives
                // 22.5, floored to 22.
                double position = (AppGlobal.musicPlayerHolder.getCurrentProgress() * 90.0) / (mediaPlayer.getDuration() * 1.0);
                progress = (int) Math.floor(position);
            }
            musicPlayerWheel.setProgress(progress);

        }
        // Slider, color type and mode are restored in both branches.
        sensitivity.setProgress(AppGlobal.musicPlayerHolder.getSensitivity());
        if (AppGlobal.musicPlayerHolder.getMusicWheelType() == MusicPlayerWheel.MusicWheelType.SingleColor) {
            setSingleColor();
        } else {
            setMultiColor();
        }
        if (AppGlobal.musicPlayerHolder.getMikeMusic() == MikeMusic.Music){
            isMusicMode = true;
            setMusicMode();
        }else {
            isMusicMode = false;
            setMicMode();
        }

    }



    @Override
    public void onResume() {
        super.onResume();
        // Marks the view as ready so setUserVisibleHint may act.
        isInit = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * While an McType controller is connected, shows one non-cancellable alert whose button sets
     * isMcTypeNoteUnderstood, which lets MicWheelUpdateTimerTask run; once it is disconnected, an
     * open alert is closed.
     */
    private void checkForMcTypeControllerAlertDialog() {
        if (XKGUtil.isMcTypeControllerConnected()) {
            if (alertDialog != null && alertDialog.isShowing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(R.string.alert);
            builder.setMessage(R.string.mc_type_controller_alert);
            builder.setPositiveButton(R.string.i_understand, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isMcTypeNoteUnderstood = true;
                    dialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
        }
    }

    /**
     * Reads the saved color mode, 1 for multi-color (the default) or 2 for single-color as written
     * by saveColorModePreference; a saved pattern id other than -1 is loaded into
     * AppGlobal.musicMultiColorPattern first so the multi-color branch uses it.
     */
    private void setColorMode() {
        SharedPreferences prefs = getActivity().getSharedPreferences(XKGPreference.MelmeFenPreference,
                getActivity().MODE_PRIVATE);
        int colorMode = prefs.getInt("MusicColorMode", 1);
        int id = prefs.getInt("MusicColorId", -1);
        if (id != -1) {
            AppGlobal.musicMultiColorPattern = new MusicMultiColorListItemHolder(db.getMusicMultiColorListItem(id));
        }
        if (colorMode == 1) {
            setMultiColor();
        } else {
            setSingleColor();
        }
    }

    private void setPlayerPrevState() {
        // mHandler must exist before playback starts, as updateMusicWheel, onCompletion and
        // playNewSong post to or clear it.
        mHandler = new Handler();

        // Without saved state, the first song is prepared but not started.
        if (AppGlobal.musicPlayerHolder != null)
            setPlayer();
        else if (playList.size() > 0) {
            index = 0;
            initiateMediaPlayer();
            playPause.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Created on first destroy so the next instance has state to restore.
        if (AppGlobal.musicPlayerHolder == null) {
            AppGlobal.musicPlayerHolder = new MusicPlayerHolder();}

        AppGlobal.musicPlayerHolder.setMikeMusic(lastMode);
        // Falls back to MultiColor when the wheel view was never created.
        AppGlobal.musicPlayerHolder.setMusicWheelType(musicPlayerWheel == null ?
                MusicPlayerWheel.MusicWheelType.MultiColor : musicPlayerWheel.getMusicWheelType());
        AppGlobal.musicPlayerHolder.setSongIndex(index);
        // Position and waveform are saved only while a track is playing, so a paused track keeps
        // the values saved earlier; sensitivity is saved only in mic mode.
        if (lastMode == MikeMusic.Music) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                AppGlobal.musicPlayerHolder.setCurrentProgress(mediaPlayer.getCurrentPosition());
                AppGlobal.musicPlayerHolder.setWaveform(waveform);
            }
        }else {
            AppGlobal.musicPlayerHolder.setSensitivity(sensitivity.getProgress());
        }

        // While a device is being paired, a playing track is paused through the normal command
        // path first.
        if (isPairDevice) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                musicControl = MusicControl.Pause;
                requestAudioFocus();
            }
        }

        stopSongProgressTimer();
        stopMusicTimer();
        // The visualizer is released before the player it is attached to.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            // Unregistering needs a context; with no activity the receiver and mic timer are left
            // as they are.
            if (getActivity() == null)
                return;
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicBroadcastReceiver);
            stopMicTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAnimation() {
        // Sends a stop for all stored wheel markers; called whenever music or mic levels start.
        new StopAnimation().stopAnimation(db.getWheelMarkers());
    }

    /**
     * Returns early until RECORD_AUDIO is held, since a Visualizer needs that permission. Replaces
     * any previous visualizer, uses the largest capture size and asks for waveform data only, at
     * the highest capture rate.
     */
    private void setVisualizer() {
        if(!recordAudioStatus)
            return;
        if (visualizer != null)
            visualizer.release();
        // Bound to the current player's session; initiateMediaPlayer calls this again whenever it
        // creates a new player.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {

                        try {
                            if (getActivity() == null || mediaPlayer == null) {
                                return;
                            }

                            // Captures that arrive while paused are dropped, so the level keeps
                            // its last value.
                            if (!mediaPlayer.isPlaying()) {
                                return;
                            }

                            int sqsum = 0, max = 0, value = 0;

                            for (int i = 0; i < bytes.length; ++i) {
                                // Visualizer waveform bytes are unsigned 8-bit samples centred on
                                // 128; adding 128 and casting back to byte recentres them to
                                // -128..127, so silence gives 0.
                                value = (int) ((byte) (bytes[i] + 128));
                                sqsum += value * value;
                                max = Math.max(max, Math.abs(value));
                            }

                            float xrms = (float) Math.sqrt((double) sqsum / (double) bytes.length);
                            // vol is RMS over peak, between 0 and 1; a silent capture (no peak) is
                            // level 0.
                            float vol = max == 0 ? 0 : xrms / (float) max;
                            // Passes the music level with zero mic values; the same method
                            // receives mic levels from onEvent.
                            musicSensitivity.refreshMetering(MikeMusic.Music, vol, 0, 0);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFftDataCapture(Visualizer visualizer,
                                                 byte[] fft, int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate(), true, false);
    }


    /**
     * Starts only while the fragment is visible to the user; any existing timer is stopped first
     * so only one runs, ticking every 75 ms with fixed delay.
     */
    private void startMusicTimer() {

        if (!getUserVisibleHint())
            return;

        if (musicTimer != null) {
            stopMusicTimer();
        }

        musicTimer = new Timer();
        musicTimerTask = new MusicTimerTask();
        musicTimer.schedule(musicTimerTask, 0, 75);
    }

    /**
     * Both fields are set in startMusicTimer and cleared here together, so checking the timer
     * covers the task.
     */
    private void stopMusicTimer() {
        if (musicTimer == null) {
            return;
        }
        musicTimer.cancel();
        musicTimerTask.cancel();
        musicTimer = null;
        musicTimerTask = null;
    }


    /**
     * Posts through mHandler, so the redraw is queued behind current UI work and is dropped when
     * playNewSong clears mHandler.
     */
    private void updateMusicWheel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                musicPlayerWheel.updateMusicWheelVisualizer(musicAvg);
            }
        });
    }

    /**
     * Each tick hops to the UI thread and, only while a track plays, sends musicAvg to
     * musicSensitivity and the wheel.
     */
    private class MusicTimerTask extends TimerTask {
        @Override
        public void run() {
            if(getActivity() == null){
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() == null || mediaPlayer == null) {
                            return;
                        }

                        if (!mediaPlayer.isPlaying()) {
                            return;
                        }

                        musicSensitivity.updateMicMusicLed(musicAvg);
                        updateMusicWheel();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Latest music level, written by updateMusicWheelVisualizer and read on each MusicTimerTask
     * tick.
     */
    float musicAvg;

    /**
     * Only stores and logs the value; drawing happens on the next MusicTimerTask tick.
     */
    public void updateMusicWheelVisualizer(float avg) {
        musicAvg = avg;
        Log.i(TAG, "Music power : " + avg);
    }

    /**
     * Android 8.0 (API 26) and later restrict starting services from the background, so
     * startForegroundService is used there.
     */
    private void startRecorder() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Intent intent = new Intent(requireActivity(), AudioCaptureService.class);
            intent.setAction("ACTION_START");
            getActivity().startForegroundService(intent);
        }else{
            Intent intent = new Intent(requireActivity(), AudioCaptureService.class);
            intent.setAction("ACTION_START");
            getActivity().startService(intent);
        }

    }

    /**
     * The stop is sent as an ACTION_STOP intent to the same service through startService.
     */
    private void stopRecorder() {
        Intent intent = new Intent(requireActivity(), AudioCaptureService.class);
        intent.setAction("ACTION_STOP");
        getActivity().startService(intent);
    }

    /**
     * Sticky, so the most recent event is also delivered on registration; runs on the main thread.
     * Only SET_MAGIC_POWER is handled, and only in mic mode.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.type) {
            case SET_MAGIC_POWER:
                if(isMusicMode){
                    break;
                }
                // Raw peak amplitude, measured against Short.MAX_VALUE as full scale.
                int max = (int) event.data;

                // Log the raw peak value

                Log.d("sound peak", String.format("%d", max));

                // Converting to dB and back with /40 yields the square root of peak over full
                // scale: a peak of 8192 gives about -12 dB and then 0.5. A peak of 0 gives
                // negative infinity dB and a linear value of 0.
                float db = (float) (20 * Math.log10((double) max / Short.MAX_VALUE));
                float linearScale = (float) Math.pow(10f, db / 40f);

                float MIN_THRESHOLD = 0.10f;
                // The upper bound falls as sensitivity rises: slider 0 gives 0.90, 50 gives 0.575
                // and 100 gives 0.25, so quieter sound fills the range at high sensitivity.
                float MAX_THRESHOLD = 0.25f + (1 - sensitivity.getProgress() / 100f) * 0.65f;

                float x = this.clamp(linearScale, MIN_THRESHOLD, MAX_THRESHOLD);

                // Maps the clamped level to 0..1: 0.5 with slider 50 gives (0.5 - 0.1) / 0.475 ≈
                // 0.842; levels at or below 0.10 become 0.
                x = (x - MIN_THRESHOLD) / (MAX_THRESHOLD - MIN_THRESHOLD);

                // Smoothstep curve, flat at both ends: 0.842 becomes 0.842² × (3 - 1.684) ≈ 0.933.
                x = x * x * (3f - 2f * x);

                // Log the smoothed loudness

                Log.d("sound v", String.format("%f", x));

                // Passes the mic level with the slider as a 0..1 fraction and zero music volume.
                musicSensitivity.refreshMetering(MikeMusic.Mic, 0, sensitivity.getProgress() / 100f, x);

                break;
        }
    }

    private float clamp(float x, float min, float max) {

        return Math.min(Math.max(x, min), max);
    }

    /**
     * Also reloads the static playlist. Single-color mode takes the color of every Color or Kelvin
     * marker; multi-color mode takes the current pattern's palette, falling back to the first
     * stored pattern and saving its id; with nothing stored, yellow and red are used.
     */
    private void setMusicWheelColors() {
        playList = db.getPlayList();
        int colorsList[];
        if (musicPlayerWheel.getMusicWheelType() == MusicPlayerWheel.MusicWheelType.SingleColor) {
            List<WheelMarker> markers = new ArrayList<>();
            markers = db.getWheelMarkers();
            List<WheelMarker> colorMarkers = new ArrayList<>();
            for (WheelMarker marker : markers) {
                if (marker.getWheelType() == XKGColors.WheelType.Color || marker.getWheelType() == XKGColors.WheelType.Kelvin) {
                    colorMarkers.add(marker);
                }
            }
            // With no markers the two fallback colors stay, as the loop below has nothing to copy.
            colorsList = colorMarkers.size() == 0 ? new int[]{Color.YELLOW, Color.RED} : new int[colorMarkers.size()];
            int i = 0;
            for (WheelMarker marker : colorMarkers) {
                colorsList[i] = marker.getColor();
                i++;
            }
            musicPlayerWheel.setColors(colorsList);
        } else {
            // AppGlobal.musicMultiColorPattern must already be set; an empty palette, not a null
            // pattern, triggers the fallback.
            int size = AppGlobal.musicMultiColorPattern.getColorPalettes().size();
            if (size == 0) {
                List<MusicMultiColorListItemHolder> musicMultiColorList = db.getMusicMultiColorList();
                if (musicMultiColorList.size() == 0) {
                    colorsList = new int[]{Color.YELLOW, Color.RED};
                } else {
                    AppGlobal.musicMultiColorPattern = new MusicMultiColorListItemHolder(musicMultiColorList.get(0));
                    colorsList = new int[AppGlobal.musicMultiColorPattern.getColorPalettes().size()];
                    List<PatternColorPalettes> patternColorPalettes = new ArrayList<>(AppGlobal.musicMultiColorPattern.getColorPalettes());
                    Collections.reverse(patternColorPalettes);
                    int i = 0;
                    while (i < colorsList.length) {
                        colorsList[i] = AppGlobal.musicMultiColorPattern.getColorPalettes().get(i).getColor();
                        i++;
                    }
                    // Saving the id lets setColorMode reload the same pattern next time.
                    saveColorIdPreference(AppGlobal.musicMultiColorPattern.getId());
                }
            } else {
                colorsList = new int[size];
                List<PatternColorPalettes> patternColorPalettes = new ArrayList<>(AppGlobal.musicMultiColorPattern.getColorPalettes());
                Collections.reverse(patternColorPalettes);
                int i = 0;
                while (i < colorsList.length) {
                    colorsList[i] = AppGlobal.musicMultiColorPattern.getColorPalettes().get(i).getColor();
                    i++;
                }
                saveColorIdPreference(AppGlobal.musicMultiColorPattern.getId());
            }
            musicPlayerWheel.setColors(colorsList);
        }
    }


    /**
     * Cancels any previous timer, then every 50 ms updates the wheel progress on the UI thread.
     */
    private void startSongProgressTimer() {
        if (songTimer != null)
            songTimer.cancel();

        songTimer = new Timer();
        songTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (mediaPlayer == null || mediaPlayer.getDuration() == 0)
                                return;

                            // Integer arithmetic on a 0–90 scale: 30000 ms of a 120000 ms track
                            // gives 2700000 / 120000 = 22; a duration of 0 returns early above,
                            // avoiding division by zero.
                            double progress = (mediaPlayer.getCurrentPosition() * 90) / (mediaPlayer.getDuration());
                            musicPlayerWheel.setProgress((int) Math.floor(progress));
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }, 0, 50);
    }

    /**
     * Resets the wheel to 0 before the timer starts, so the previous track's progress is not
     * shown.
     */
    private void initiateSongProgress() {
        musicPlayerWheel.setProgress(0);
        startSongProgressTimer();
    }

    private void stopSongProgressTimer(){
        if(songTimer != null)
            songTimer.cancel();
    }

    /**
     * Sends the playing song's id, or -1 when index does not point into the list; the result
     * returns to onActivityResult with request code 100.
     */
    private void displayPlayList() {
        long id = -1;
        if (playList.size() > 0 && index >= 0 && index < playList.size()) {
            id = playList.get(index).getSongId();
        }

        Intent intent = new Intent(getActivity(), PlayList.class);
        intent.putExtra("SongListId", id);
        startActivityForResult(intent, 100);
    }

    public void displayMultiColorList() {

        DialogFragment dialog = new MusicMultiColorListDialog();
        Bundle args = new Bundle();
        args.putString("MultiColorListType", "Music");
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), TAG);
    }

    public void displaySingleColorWheel() {
        Intent intent = new Intent(getActivity(), MusicSingleColorPicker.class);
        intent.putExtra("SingleColorPickerType", "Music");
        getActivity().startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 101 with a SongListIndex extra of 0 or more plays that song from the start;
        // any returned value, -1 included, is stored in index.
        if (requestCode == 100) {
            if (resultCode == 101) {
                index = data.getIntExtra("SongListIndex", -1);
                if (index != -1) {
                    musicControl = MusicControl.Start;
                    requestAudioFocus();
                }
            }
        }
    }

    /**
     * Creates a player and visualizer if the last player was released, then, when index points at
     * a track, resets, loads and prepares it and shows its title with the pause icon. Exceptions
     * are printed and leave isSongPrepared false.
     */
    private void initiateMediaPlayer() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setVisualizer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            String path = "";

            if (index > -1) {
                // Cleared first so that a failed prepare stops playNewSong from starting playback.
                isSongPrepared = false;
                path = playList.get(index).getSongPath();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                // The blocking form of prepare, so the track is ready when it returns.
                mediaPlayer.prepare();
                isSongPrepared = true;
                title.setText(playList.get(index).getTitle());
                playPause.setImageResource(R.drawable.pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing mHandler first cancels the delayed next-track call and queued wheel updates from
     * the previous track; nothing happens while hidden.
     */
    private void playNewSong() {
        mHandler.removeCallbacksAndMessages(null);
        if(!getUserVisibleHint())
            return;

        try {
            isPlaybackCompleted = false;
            initiateMediaPlayer();
            if (!isSongPrepared)
                return;
            initiateSongProgress();
            mediaPlayer.start();
            stopAnimation();
            if (visualizer != null) {
                visualizer.setEnabled(true);
            }
            startMusicTimer();
            // Tells the playlist screen which song id is now playing.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("PlayListBroadCastReciever")
                    .putExtra("Id", playList.get(index).getSongId()));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A completed track is not replayed; resume moves on through playNextSong. Otherwise seeks to
     * the position saved by pauseSong and restarts the progress and level timers.
     */
    private void resumeSong() {

        if (index != -1) {
            playPause.setImageResource(R.drawable.pause);
            if (isPlaybackCompleted) {
                isPlaybackCompleted = false;
                playNextSong();
                return;
            }
            mediaPlayer.seekTo(currentProgress);
            initiateSongProgress();
            mediaPlayer.start();
            stopAnimation();
            if (visualizer != null) {
                visualizer.setEnabled(true);
            }
            startMusicTimer();
        }
    }

    /**
     * Ignored in mic mode, with no track or player, and when already paused; the position is saved
     * before pausing so resumeSong can seek to it.
     */
    public void pauseSong() {
        if(!isMusicMode)
            return;
        if (index == -1 || mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            playPause.setImageResource(R.drawable.play);
            currentProgress = mediaPlayer.getCurrentPosition();
            stopSongProgressTimer();
            mediaPlayer.pause();
            if (visualizer != null) {
                visualizer.setEnabled(false);
            }
            stopMusicTimer();
        }
    }

    /**
     * Shuffle picks any index, possibly the current one; otherwise the index wraps at the end, so
     * with 5 songs index 4 becomes 0. musicControl is Forward, so requestAudioFocus plays the new
     * index from the start.
     */
    private void forward() {
        stopSongProgressTimer();
        if (index != -1) {
            if (musicMode == MusicMode.Shuffle) {
                index = getRandomSong();
            } else {
                if (index == playList.size() - 1) {
                    index = 0;
                } else {
                    index += 1;
                }
            }
            requestAudioFocus();
        }

    }

    /**
     * Mirror of forward: with 5 songs, index 0 becomes 4.
     */
    private void backward() {
        stopSongProgressTimer();
        if (index != -1) {
            if (musicMode == MusicMode.Shuffle) {
                index = getRandomSong();
            } else {
                if (index == 0) {
                    index = playList.size() - 1;
                } else {
                    index -= 1;
                }
            }
            requestAudioFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.change_mode:
                if(isMusicMode){
                    isMusicMode = false;
                    setMicMode();
                }else {
                    isMusicMode = true;
                    setMusicMode();
                }

                break;
            case R.id.musicMode:
                // Playback buttons act only while recordAudioStatus is true.
                if(recordAudioStatus)
                    changMusicMode();
                break;
            case R.id.backward:
                if(recordAudioStatus) {
                    // An empty playlist opens the picker instead of skipping.
                    if (playList.size() == 0) {
                        displayPlayList();
                        return;
                    }
                    musicControl = MusicControl.Backward;
                    backward();
                }
                break;
            case R.id.playPause:
                if(recordAudioStatus) {
                    if (playList.size() == 0) {
                        displayPlayList();
                        return;
                    }
                    /**
                     * if we have pressed play for the first time the value of musicControl would be
                     * Start but here we also need to check whether this is real first start or is
                     * second start like after stop or first start after changing the playlist.
                     * For this we check for mediaPlayer.isPlaying()
                     */
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (musicControl == MusicControl.Start && !mediaPlayer.isPlaying()) {
                        requestAudioFocus();
                    } else {
                        musicControl = mediaPlayer.isPlaying() ? MusicControl.Pause : MusicControl.Resume;
                        requestAudioFocus();
                    }
                }
                break;
            case R.id.forward:
                if(recordAudioStatus) {
                    if (playList.size() == 0) {
                        displayPlayList();
                        return;
                    }
                    musicControl = MusicControl.Forward;
                    forward();
                }
                break;
            case R.id.playList:
                if(recordAudioStatus)
                    displayPlayList();
                break;

            case R.id.single_color_layout:
                setSingleColor();
                break;
            case R.id.multi_color_layout:
                setMultiColor();
                break;

        }
    }

    /**
     * Prepares the finished track again, then sets the play icon over the pause icon
     * initiateMediaPlayer shows, and fills the wheel to 90. When visible, the next track starts
     * after 1000 ms through playNextSong.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        initiateMediaPlayer();
        playPause.setImageResource(R.drawable.play);
        // A play press during the one-second gap takes resumeSong to the next track.
        isPlaybackCompleted = true;
        musicPlayerWheel.setProgress(90);
        stopSongProgressTimer();
        if(!getUserVisibleHint())
            return;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextSong();
            }
        },1000);

    }

    /**
     * Runs on the UI thread, only while visible and in music mode. Shuffle picks at random, Repeat
     * steps and wraps to 0 after the last song, RepeatOne keeps index; each then restarts the
     * chosen track with Start.
     */
    private void playNextSong() {
        if(getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!getUserVisibleHint())
                    return;
                if(lastMode == MikeMusic.Mic)
                    return;
                boolean nextSongFlag = false;
                switch (musicMode) {
                    case Shuffle:
                        index = getRandomSong();
                        nextSongFlag = true;
                        break;
                    case Repeat:
                        if (index < playList.size() - 1) {
                            index += 1;
                        } else {
                            index = 0;
                        }
                        nextSongFlag = true;
                        break;
                    case RepeatOne:
                        nextSongFlag = true;
                        break;
                }
                if (nextSongFlag) {
                    musicControl = MusicControl.Start;
                    requestAudioFocus();
                }
            }
        });
    }

    /**
     * Uniform over 0 to size - 1, such as 0..4 for 5 songs; -1 when the list is empty.
     */
    private int getRandomSong() {
        if (playList.size() > 0) {
            int max = playList.size() - 1, min = 0;
            return new Random().nextInt((max - min) + 1) + min;
        } else {
            return -1;
        }
    }

    /**
     * Carries out musicControl: Start, Forward and Backward load and play the track at index from
     * the beginning, Resume continues, and Pause saves the position through pauseTemporary.
     * Callers set index and musicControl before calling.
     */
    private void requestAudioFocus() {
        if (getActivity() == null)
            return;

        switch (musicControl) {
            case Start:
                playNewSong();
                break;
            case Resume:
                resumeSong();
                break;
            case Pause:
                pauseTemporary();
                break;
            case Backward:
                playNewSong();
                break;
            case Forward:
                playNewSong();
                break;
            // Stop releases the player, as onDestroy does. initiateMediaPlayer later creates a
            // new one, with a new visualizer bound to its session.
            case Stop:
                if(mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("PlayListBroadCastReciever")
                        .putExtra("Id", -1));
                if(visualizer != null)
                    visualizer.setEnabled(false);
                stopMusicTimer();
                break;
        }
    }

    /**
     * Sets Pause so the next play press resumes, and marks wasPlaying whenever a player exists,
     * even if it was already paused.
     */
    private void pauseTemporary() {
        if (mediaPlayer == null) {
            return;
        }

        musicControl = MusicControl.Pause;
        pauseSong();
        wasPlaying = true;
    }

    /**
     * Cycles Shuffle, Repeat, RepeatOne and back to Shuffle, showing the icon for the new mode.
     */
    private void changMusicMode() {
        switch (musicMode) {
            case Shuffle:
                musicMode = MusicMode.Repeat;
                imgMusicMode.setImageResource(R.drawable.repeat);
                break;
            case Repeat:
                musicMode = MusicMode.RepeatOne;
                imgMusicMode.setImageResource(R.drawable.repeat1);
                break;
            case RepeatOne:
                musicMode = MusicMode.Shuffle;
                imgMusicMode.setImageResource(R.drawable.shuffle);
                break;
        }
    }

    /**
     * Loads all markers and recolors the wheel from them.
     */
    public void setColorWheelMarkers() {
        colorMarkers = db.getWheelMarkers();
        setMusicWheelColors();
    }

    /**
     * Runs only when a player exists and is idle. On a worker thread, expands each grouped marker
     * into its child markers and writes every resulting color and zone over Bluetooth LE to the
     * device at the marker's address, 20 ms apart.
     */
    private void setColorsToMarker() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<WheelMarker> listChildMarkers = new ArrayList<>();
                            for (WheelMarker marker : colorMarkers) {
                                if (marker.getGroupMarkers().size() > 0) {
                                    for (WheelMarker childMarker : marker.getGroupMarkers()) {
                                        listChildMarkers.add(childMarker);
                                    }
                                } else {
                                    listChildMarkers.add(marker);
                                }
                            }
                            for (WheelMarker marker : listChildMarkers) {
                                AppGlobal.mBluetoothLeService.writeColors(marker.getColor(), (byte) marker.getZoneType(),
                                        XKGUtil.getBluetoothGatt(marker.getDeviceAddress()));
                                Thread.sleep(20);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<WheelMarker> getColorWheelMarkers() {
        return colorMarkers;
    }

    /**
     * update music wheel
     */

    private class MicWheelUpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            // Each 75 ms tick is skipped while an McType controller is connected and its alert has
            // not been acknowledged; otherwise amplitude goes to musicSensitivity and the wheel on
            // the UI thread.
            Activity activity = getActivity();

            if (activity == null)
                return;

            if (XKGUtil.isMcTypeControllerConnected())
                if (!isMcTypeNoteUnderstood)
                    return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicSensitivity.updateMicMusicLed(amplitude);
                    musicPlayerWheel.updateMusicWheelVisualizer(amplitude);
                }
            });

        }
    }

    /**
     * Only stores the level; MicWheelUpdateTimerTask draws it.
     */
    public void updateRecordingMusicWheelVisualizer(float avg) {
        amplitude = avg;
    }

    @Override
    protected void requestData() {

    }

    /**
     * setMic Mode
     */

    private void setMicMode(){
        // Dims the music icon at once, pauses any player and saves its position, then applies the
        // rest 100 ms later through mikeModeRunnable.
        musicImg.setAlpha(0.5f);
        micImg.setAlpha(1.0f);
        if(mediaPlayer != null){
            playPause.setImageResource(R.drawable.play);
            currentProgress = mediaPlayer.getCurrentPosition();
            stopSongProgressTimer();
            mediaPlayer.pause();
            if (visualizer != null) {
                visualizer.setEnabled(false);
            }
            stopMusicTimer();
        }
        handler.postDelayed(mikeModeRunnable, 100);
    }

    /**
     * Locks the mode icons and records Mic as lastMode; the capture service, mic timer and
     * animation stop start only if recording is allowed. Then it queues the mic layout and
     * unlocks, handled in send order.
     */
    private Runnable mikeModeRunnable = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(111);
            lastMode = MikeMusic.Mic;
            if (recordAudioStatus) {
                startRecorder();
                startMicTimer();
                stopAnimation();
            }
            handler.sendEmptyMessage(222);
            handler.sendEmptyMessage(444);
        }
    };

    /**
     * Unlike setMicMode, posts without delay and does not start the player again.
     */
    private void setMusicMode(){
        musicImg.setAlpha(1.0f);
        micImg.setAlpha(0.5f);
        handler.post(musicModeRunnable);
    }

    /**
     * Reverses mic mode only when Mic was last active, stopping the timer and capture service and
     * queueing the music layout; the icons are locked and unlocked either way.
     */
    Runnable musicModeRunnable = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(111);
            if(lastMode == MikeMusic.Mic) {
                lastMode = MikeMusic.Music;
                stopMicTimer();
                stopRecorder();
                handler.sendEmptyMessage(333);
            }
            handler.sendEmptyMessage(444);
        }
    };

    /**
     * setMode
     */


    private void setSingleColor(){

        // Highlights the single-color button, saves mode 2, and switches the wheel type before
        // recoloring, because setMusicWheelColors reads that type.
        singleColorLayout.setBackground(getResources().getDrawable(R.drawable.round_corner));
        singleColorText.setTextColor(getResources().getColor(R.color.bg_color));
        multiColorLayout.setBackground(getResources().getDrawable(R.drawable.round_corner_stroke));
        multiColorText.setTextColor(Color.WHITE);
        saveColorModePreference(2);
        musicPlayerWheel.updateMusicWheelType(MusicPlayerWheel.MusicWheelType.SingleColor);
        setMusicWheelColors();
    }

    private void setMultiColor() {

        // Mirror of setSingleColor, saving mode 1 and the multi-color wheel type.
        singleColorLayout.setBackground(getResources().getDrawable(R.drawable.round_corner_stroke));
        singleColorText.setTextColor(Color.WHITE);
        multiColorLayout.setBackground(getResources().getDrawable(R.drawable.round_corner));
        multiColorText.setTextColor(getResources().getColor(R.color.bg_color));
        saveColorModePreference(1);
        musicPlayerWheel.updateMusicWheelType(MusicPlayerWheel.MusicWheelType.MultiColor);
        setMusicWheelColors();
    }

    private void saveColorModePreference(int type) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(XKGPreference.MelmeFenPreference,
                getActivity().MODE_PRIVATE).edit();
        editor.putInt("MusicColorMode", type);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Pattern id read back by setColorMode to reload the same multi-color pattern.
     */
    private void saveColorIdPreference(int id) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(XKGPreference.MelmeFenPreference,
                getActivity().MODE_PRIVATE).edit();
        editor.putInt("MusicColorId", id);
        editor.commit();
    }

}
