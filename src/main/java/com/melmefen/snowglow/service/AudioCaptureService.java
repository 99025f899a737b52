/*
 * Runs microphone capture as a service: an ACTION_START intent creates an 8 kHz mono 16-bit
 * AudioRecord and a timer. Every 60 ms the timer reads a block, takes its peak sample and posts it
 * on the default EventBus as a SET_MAGIC_POWER event. An ACTION_STOP intent or unbinding cancels
 * the timer, releases the recorder and stops the service. On Android O and later, onCreate makes
 * the service foreground with a notification on its own channel. The recorder field is shared
 * between the caller's thread and the timer thread, and stopRecording and the timer task both lock
 * the service instance around it.
 */
package com.melmefen.snowglow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.model.MessageEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AudioCaptureService extends Service {

    /**
     * The pre-M constructor path uses these three constants; the M and later builder path passes
     * the same sample rate, channel mask and encoding directly.
     */
    private static final int RECORDER_SAMPLERATE = 8000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    private static final String ONGOING_NOTIFICATION_TICKER = "RecorderApp";

    /**
     * The timer and its task exist only while capture runs; stopRecording cancels both but leaves
     * the references in place.
     */
    private Timer mRecordTimer;
    private RecordTimerTask mRecordTimerTask;


    private String NOTIFICATION_CHANNEL_ID = "ChannelId";
    private String NOTIFICATION_CHANNEL_NAME = "Channel";
    private String NOTIFICATION_CHANNEL_DESC = "ChannelDescription";
    private int NOTIFICATION_ID = 1000;


    AudioRecord mRecorder;
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mNotificationBuilder;

    /**
     * 1024 elements of 2 bytes give the recorder a 2048-byte buffer, while each timer tick reads
     * into a 1024-byte array, which holds 512 samples.
     */
    int BufferElements2Rec = 1024;
    int BytesPerElement = 2; // 2 bytes in 16bit format

    /**
     * onBind returns this binder, so bound clients in the same process reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    public AudioCaptureService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Unbinding ends capture, so a client that binds and then unbinds stops the recorder and the
     * service itself.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        stopRecording();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Below O nothing here runs, so the service is not made foreground and shows no
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, AudioCaptureService.class);
            PendingIntent pendingIntent = null;
            // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is passed
            // there, while older versions take 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent =
                        PendingIntent.getActivity(
                                this,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent =
                        PendingIntent.getActivity(
                                this,
                                0,
                                notificationIntent,
                                0);
            }

            mNotificationBuilder =
                    new NotificationCompat.Builder(
                            this,
                            NOTIFICATION_CHANNEL_ID)
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            this.getResources(),
                                            R.drawable.icon))
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle("Capture Audio")
                            .setContentText("Capturing Audio from microphone")
                            .setTicker(ONGOING_NOTIFICATION_TICKER)
                            .setContentIntent(pendingIntent);
            Notification notification = mNotificationBuilder.build();
            // The channel is registered before startForeground posts the notification, because on
            // O and later the notification needs an existing channel.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);

            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * A null intent, such as the one a sticky restart delivers, and a missing or unknown action
     * are ignored. START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {

            String action = intent.getAction();
            if (null != action) {
                if (action.equals(ACTION_START)) {
                    startRecording();
                } else if (action.equals(ACTION_STOP)) {
                    stopRecording();
                }
            }
        }

        return START_STICKY;
    }


    private void startRecording() {
        // A start while capture runs keeps the running recorder and timer.
        if (mRecorder != null)
            return;
        // start recording
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both branches ask for the default audio source at 8000 Hz, mono, 16-bit PCM, with a
            // 2048-byte buffer.
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(RECORDER_SAMPLERATE)
                    .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                    .build();

            mRecorder = new AudioRecord.Builder()
                    .setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(BufferElements2Rec * BytesPerElement)
                    .build();
        } else {
            int BUFFER_SIZE = BufferElements2Rec * BytesPerElement;
            mRecorder = new AudioRecord(
                    MediaRecorder.AudioSource.DEFAULT,
                    RECORDER_SAMPLERATE,
                    RECORDER_CHANNELS,
                    RECORDER_AUDIO_ENCODING, BUFFER_SIZE);
        }

        // Recording starts before the timer is scheduled, so the first read, which runs with no
        // delay, already has a live recorder.
        mRecorder.startRecording();


        mRecordTimer = new Timer();
        mRecordTimerTask = new RecordTimerTask();
        // This is a fixed-delay schedule: the first read runs at once, and each later one starts
        // about 60 ms after the previous run, so a slow read pushes the next ones back rather than
        // bunching them.
        mRecordTimer.schedule(mRecordTimerTask, 0, 60);
    }

    private synchronized void stopRecording() {
        // The timers are cancelled before the recorder is released, so no new read gets scheduled
        // against it. A tick that is running holds the same lock, so the recorder is released only
        // after it, and the task skips its work while mRecorder is null.
        if (mRecordTimer != null){
            mRecordTimer.cancel();
        }

        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
        }

        if (null != mRecorder) {
            mRecorder.stop();
            mRecorder.release();

            mRecorder = null;
        }

        // stopSelf runs even when nothing was recording, so ACTION_STOP on an idle service also
        // ends it.
        stopSelf();
    }

    /**
     * Returns the largest signed sample, which lies between 0 and 32767. Negative half-waves never
     * raise it, so a silent or all-negative buffer gives 0, and an odd trailing byte is skipped by
     * length / 2.
     */
    private int getAmplitude(byte[] buffer) {
        int amplitude = 0;
        for (int i = 0; i < buffer.length / 2; i++) {
            final short curSample = getShort(buffer[i * 2], buffer[i * 2 + 1]);
            amplitude = Math.max(amplitude, curSample);
        }
        return amplitude;
    }

    // Combines two little-endian bytes into a 16-bit sample
    private short getShort(byte argB1, byte argB2) {
        // The low byte is masked so it does not sign-extend, and the high byte's sign becomes the
        // sample's sign. For example, 0x34 then 0x12 gives 0x1234 = 4660, and 0x00 then 0xFF gives
        // -256.
        return (short) ((argB1 & 0xff) | (argB2 << 8));
    }

    private class RecordTimerTask extends TimerTask {

        @Override
        public void run() {
            // Holding the service's lock keeps stopRecording from releasing the recorder mid-read.
            synchronized (AudioCaptureService.this) {
                if (mRecorder != null) {
                    byte data[] = new byte[BufferElements2Rec];
                    // gets the voice output from microphone to byte format

                    mRecorder.read(data, 0, BufferElements2Rec);



                    // The peak is taken over the whole 1024-byte array, 512 samples, whatever
                    // count the read returned.
                    int amplitude = getAmplitude(data);

                    // One event is posted per tick, so subscribers get about 16 amplitude updates
                    // a second (1000 / 60) while capture runs.
                    MessageEvent messageEvent = new MessageEvent(MessageEvent.MessageEventType.SET_MAGIC_POWER, amplitude);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
    }


    /**
     * getService returns the running service instance to clients in the same process.
     */
    public class LocalBinder extends Binder {
        public AudioCaptureService getService() {
            return AudioCaptureService.this;
        }
    }
}
