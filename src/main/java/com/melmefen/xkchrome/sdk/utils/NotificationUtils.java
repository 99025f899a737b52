/*
 * Posts system notifications on two channels, one for community notices and one for chat messages.
 * Both public senders go through send, which creates the channel, builds an explicit intent to an
 * activity of this package named by class, wraps it in a PendingIntent and posts it under that
 * kind's fixed id. A new notification of a kind therefore replaces the one already shown rather
 * than stacking. getLauncherComponentName is a separate lookup and shares no state with the
 * senders.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * System notifications for community messages received while the app is in the background. A tap
 * opens the SDK's notification center (community notifications) or its message list (IM).
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "tc.notification.channel";
    private static final String CHANNEL_IM_ID = "tc.notification.channel.im";
    /**
     * Each id serves both as the notification id and as the PendingIntent request code, so the two
     * kinds never overwrite each other's notification or tap target.
     */
    private static final int NOTIFICATION_ID = 0x7C01;
    private static final int NOTIFICATION_IM_ID = 0x7C02;

    /**
     * These activities are named as strings, so renaming or moving either class is not caught at
     * compile time.
     */
    private static final String NOTIFICATION_ACTIVITY = "com.melmefen.xkchrome.sdk.ui.NotificationActivity";
    private static final String IM_MESSAGE_ACTIVITY = "com.melmefen.xkchrome.sdk.im.ui.IMMessageActivity";

    private NotificationUtils() {
    }

    /**
     * Shows the text as a community notification that opens the notification center.
     */
    public static void sendNotificationMessage(Context context, String text) {
        send(context, CHANNEL_ID, "Notifications", NOTIFICATION_ID, text, NOTIFICATION_ACTIVITY);
    }

    /**
     * Shows the text as a chat message notification that opens the message list.
     */
    public static void sendNotificationImMessage(Context context, String text) {
        send(context, CHANNEL_IM_ID, "Messages", NOTIFICATION_IM_ID, text, IM_MESSAGE_ACTIVITY);
    }

    /**
     * The launcher activity of this package, or null when it has none.
     */
    public static ComponentName getLauncherComponentName(Context context) {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // which is the null case passed on here.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launchIntent == null ? null : launchIntent.getComponent();
    }

    private static void send(Context context, String channelId, String channelName, int id,
                             String text, String activityClassName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service nothing is posted and the caller is not told.
        if (manager == null) {
            return;
        }
        // Channels are required from Android O on; re-creating an existing channel on every send
        // does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), activityClassName);
        // NEW_TASK is needed because the context may not be an activity; CLEAR_TOP finishes
        // anything above an existing instance of the target so it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from M on, and recent targets require a mutability flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        // An icon of 0 means the application declares none, and a notification needs a small icon,
        // so the system info icon is used instead.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(AppUtils.getAppName(context))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
