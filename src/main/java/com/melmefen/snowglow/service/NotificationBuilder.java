/*
 * Builds a notification that alerts only once, and registers its low-importance channel on first
 * use on Android O and later. shouldCreateNowPlayingChannel checks the platform version before
 * asking the manager whether the channel exists, so the O-only calls run only where they are
 * available.
 */
package com.melmefen.snowglow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class NotificationBuilder {
    /**
     * These are public so other code can post or look up the notification under the same channel
     * and id.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "my_channel_01";
    public static final int NOTIFICATION_ID = 54880;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public NotificationBuilder(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The channel check runs on each call, but the channel is created only when it is missing. The
     * notification has a blank title, the system info icon and public lock-screen visibility, and
     * it alerts only on the first post under an id.
     */
    public Notification buildNotification() {
        if (shouldCreateNowPlayingChannel()) {
            createNowPlayingChannel();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("")
                .setContentTitle("")
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Notification notification = builder.build();

        return notification;
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private boolean nowPlayingChannelExists() {
        return mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null;
    }

    private boolean shouldCreateNowPlayingChannel() {
        // The && short-circuits, so nowPlayingChannelExists is never called below O.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !nowPlayingChannelExists();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createNowPlayingChannel() {
        // IMPORTANCE_LOW lets the channel's notifications appear without sound.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_LOW);
        mNotificationManager.createNotificationChannel(notificationChannel);
    }
}
