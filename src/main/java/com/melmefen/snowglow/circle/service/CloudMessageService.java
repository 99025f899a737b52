/*
 * Receives Firebase Cloud Messaging events for the social part of the app. A refreshed
 * registration token is passed on to AppSocialGlobal. Each incoming data message is decoded in a
 * fixed order: badge count, optional sender name, then the shared notification count and an
 * EventBus update event. Only after that is a text chosen from the notification type. Banners are
 * raised only while the app is not in the foreground, through the SDK notification center or, for
 * chat messages, NotificationUtils.
 */
package com.melmefen.snowglow.circle.service;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.circle.model.MessageEvent;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.NotificationUtils;
import com.elvishew.xlog.XLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessageService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Nothing is stored here; each refreshed token is handed straight to AppSocialGlobal.
        Log.d("CloudMessageService", "Refreshed token: " + token);
        AppSocialGlobal.getInstance().sendCloudMessageTokenToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("CloudMessageService","Message Received");
        Map<String, String> message;
        // Only the data payload is read; any notification block in the RemoteMessage is ignored.
        message = remoteMessage.getData();
        Log.d("CloudMessageService", "Message: " + message.toString());

        try {
            String notificationType = message.get("notificationType");
            String imMsgType = message.get("messageType");
            XLog.e("imMsgType" + imMsgType);

            // The count stays 0 when "badge" is missing or empty; otherwise Integer.parseInt needs
            // a decimal string, e.g. "3" gives 3.
            int unreadNums = 0;
            String unreadNumText = message.get("badge");
            if(!TextUtils.isEmpty(unreadNumText)) {
                unreadNums = Integer.parseInt(unreadNumText);
            }

            // "user" carries JSON text; optString yields "" when it has no "username" key, so
            // {"username":"u1"} gives "u1" and {} gives "".
            String text = message.get("user");
            String userNameText = null;
            if (text != null) {
                JSONObject jsonObject = new JSONObject(text);

                userNameText = jsonObject.optString("username");
            }

            // The unread count and then the update event are applied for every message, before any
            // banner and whatever the type or foreground state.
            AppSocialGlobal.getInstance().setNotificationNumber(unreadNums);
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE_NOTIFICATION));

            // Whether a "user" field was present picks the branch: actor-based texts here,
            // actor-less types below; a type listed in neither branch produces no banner.
            if (text != null) {
                switch (notificationType) {
                    case "FOLLOW":
                        sendNotification(userNameText + " started following you");
                        break;

                    case "LIKE_POST":
                        sendNotification(userNameText + " liked your post");
                        break;

                    case "COMMENT":
                        sendNotification(userNameText + " commented on your post");
                        break;

                    case "LIKE_COMMENT":
                        sendNotification(userNameText + " liked your comment");
                        break;

                    case "REPLY":
                        sendNotification(userNameText + " replied to you");
                        break;

                    case "FEATURED_POST":
                        sendNotification("Your post has been featured");
                        break;

                    case "POST_MENTION":
                        sendNotification(userNameText + " mentioned you in a post");
                        break;

                    case "COMMENT_MENTION":
                        sendNotification(userNameText + " mentioned you in a comment");
                        break;
                    case "MESSAGE":
                        // Two steps turn the wire type into a word: "audio" becomes '2', which
                        // becomes "voice", so the banner reads "u1 sent you a voice".
                        char type = '0';
                        String content = "";
                        switch (imMsgType) {
                            case "img":
                                type = '1';
                                break;
                            case "txt":
                                type = '0';
                                break;
                            case "audio":
                                type = '2';
                                break;
                            case "video":
                                type = '3';
                                break;
                            default:
                                type = '-';
                                break;
                        }
                        switch (type) {
                            case '0':
                                content = "message";
                                break;
                            case '1':
                                content = "photo";
                                break;
                            case '2':
                                content = "voice";
                                break;
                            case '3':
                                content = "video";
                                break;
                            default:
                                // Unknown message types are shown with their raw type name
                                content = imMsgType;
                                break;
                        }
                        // Chat messages use the NotificationUtils path, not the notification
                        // center used by the other types.
                        sendNotificationIm(userNameText + " sent you a " + content);
                        break;
                    case "DOWNLOAD_JSON":
                        // The sender name fills the format argument of the string resource; as the
                        // last case, it needs no break.
                        sendNotification(String.format(getString(R.string.share_json_download_notification_title), userNameText));
                }
            } else {
                switch (notificationType) {
                    case "FEATURED_POST":
                        sendNotification("Your post has been featured");
                        break;
                    // There's a case of getting unread messages
                    case "UNREAD_MESSAGE":
                        // Exactly 1 takes the singular wording; any other count, e.g. 5, gives
                        // "You've got 5 unread notifications", and 0 gives "You've got 0 unread
                        // notifications".
                        if (unreadNums == 1) {
                            sendNotification("You've got 1 unread notification");
                        } else {
                            sendNotification(String.format("You've got %d unread notifications", unreadNums));
                        }
                        break;
                }
            }

        } catch (JSONException je) {
            Log.e("CloudMessageService", "Message decode error");
        }
    }

    /**
     * In the foreground no banner is shown; only the count and event from onMessageReceived take
     * effect.
     */
    private void sendNotification(String message) {
        if (!AppUtils.isAppOnForeground(this)) {
            TeamCircleSDK.getInstance().jumpToNotificationCenter(this, message);
        }
    }

    private void sendNotificationIm(String message) {
        if (!AppUtils.isAppOnForeground(this)) {
            NotificationUtils.sendNotificationImMessage(this, message);
        }
    }

    /**
     * Scans the running processes for one with this package name and IMPORTANCE_FOREGROUND; a null
     * process list counts as background.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

        if (runningAppProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.processName.equals(packageName) && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
