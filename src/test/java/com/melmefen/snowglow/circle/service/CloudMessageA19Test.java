/*
 * Feeds intents straight into CloudMessageService, shaped as Firebase delivers them, and checks
 * what follows. A new token must be reported to the app server for the signed-in user. Once the
 * app process is marked as cached, each notification type must post a notification with its own
 * text. The badge value sets the stored notification number and switches the Circle tab icon
 * between its unread and normal pictures. shownTexts returns every notification posted so far, so
 * each check only asks that the new text is among them.
 */
package com.melmefen.snowglow.circle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.DeleteAccountA17Test;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** A19: Firebase hands the push service a token and messages; the server gets the token, the user sees notifications. */
@RunWith(RobolectricTestRunner.class)
public class CloudMessageA19Test {

    private static void deliver(Intent intent) {
        // Each delivery builds a fresh service, creates it and sends one start command with flags
        // 0 and start id 1.
        Robolectric.buildService(CloudMessageService.class, intent).create().startCommand(0, 1);
    }

    private static Intent message(String type, String imType, String badge, String user) {
        // The type and badge are always set; messageType and user are added only when given, so
        // null leaves that extra absent.
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "sender")
                .putExtra("notificationType", type).putExtra("badge", badge);
        if (imType != null) intent.putExtra("messageType", imType);
        if (user != null) intent.putExtra("user", user);
        return intent;
    }

    private static List<String> shownTexts() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a notification without text into "null" instead of failing.
        return shadowOf(manager).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))).collect(Collectors.toList());
    }

    @Test
    public void tokenIsReportedAndEachMessageTypeIsShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int userId = DeleteAccountA17Test.signedUpAndIn("push@snow.example", "push1234", "pushsnow");

        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-7"));
        // The token must arrive at this user's device report endpoint as deviceToken.
        SdkTestHost.waitFor(() -> List.copyOf(LocalServer.get().requests).stream().anyMatch(r ->
                r.startsWith("PUT api.example /v1/app/users/" + userId + "/device/report ") && r.contains("\"deviceToken\":\"fcm-token-7\"")));

        // The app goes to the background: pushes now become notifications.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        deliver(message("FOLLOW", null, "3", "{\"username\":\"alice\"}"));
        assertTrue(shownTexts().contains("alice started following you"));
        // Badge "3" becomes notification number 3 and switches the Circle tab to its unread icon.
        assertEquals(3, AppSocialGlobal.getInstance().getNotificationNumber());
        ImageView circleIcon = ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).getCustomView().findViewById(R.id.tab_icon);
        assertEquals(R.drawable.ic_tab_circle_unread_selector, shadowOf(circleIcon.getDrawable()).getCreatedFromResId());

        // Message type "img" gives the photo wording.
        deliver(message("MESSAGE", "img", "4", "{\"username\":\"bob\"}"));
        assertTrue(shownTexts().contains("bob sent you a photo"));
        deliver(message("DOWNLOAD_JSON", null, "4", "{\"username\":\"carol\"}"));
        assertTrue(shownTexts().contains(main.getString(R.string.share_json_download_notification_title, "carol")));
        // UNREAD_MESSAGE carries no user, and its text uses the badge count, here 5.
        deliver(message("UNREAD_MESSAGE", null, "5", null));
        assertTrue(shownTexts().contains("You've got 5 unread notifications"));

        // Badge "0" returns the Circle tab to its normal icon.
        deliver(message("UNREAD_MESSAGE", null, "0", null));
        assertEquals(R.drawable.ic_tab_circle_selector, shadowOf(circleIcon.getDrawable()).getCreatedFromResId());
    }
}
