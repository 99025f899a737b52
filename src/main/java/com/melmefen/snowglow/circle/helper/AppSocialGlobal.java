/*
 * Holds the signed-in user's session in one lazily created instance. userId, with -1 meaning
 * signed out, is persisted in MMKV so that init can restore it at start-up. signIn stores the id,
 * reports the push token through ApiHelper, loads the user's profile through getUserPosts and logs
 * the user into TeamCircleSDK before posting FINISH_AUTH on EventBus. signOut clears the id and
 * the notification count, then posts SIGN_OUT and UPDATE_NOTIFICATION. ApiHelper reads userId and
 * the third-party fields from here when it builds requests.
 */
package com.melmefen.snowglow.circle.helper;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.snowglow.circle.model.MessageEvent;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppSocialGlobal {

    public final static String APP_USER_ID = "app_user_id";
    public final static String APP_NOTIFICATION_NUMBER = "app_notification_number";

    public final static String ACCOUNT_TYPE_PLATFORM = "PLATFORM";
    public final static String ACCOUNT_TYPE_FACEBOOK = "FACEBOOK";
    public final static String ACCOUNT_TYPE_GOOGLE = "GOOGLE";

    public final static String TERMS_AND_CONDITIONS_URL = "https://www.company.example/terms-and-conditions";
    public final static String PRIVACY_POLICY_URL = "https://www.company.example/privacy-policy";

    public final static String PUSH_TAG = "CloudMessageService";

    public static String textFontRegular = "fonts/Roboto-Regular.ttf";
    public static String textFontLight = "fonts/Roboto-Light.ttf";
    public static String textFontBold = "fonts/Roboto-Bold.ttf";

    /**
     * Matches the whole string against 3 to 16 ASCII letters or digits: 'abc' passes, 'ab' is too
     * short and 'user_1' fails on the underscore.
     */
    public final static String NamePattern = "^[a-zA-Z0-9]{3,16}$";

    public static boolean isNetworkConnected = true;

    private static AppSocialGlobal instance;

    /**
     * The instance is created on the first call, without locking.
     */
    public static AppSocialGlobal getInstance() {
        if (instance == null)
            instance = new AppSocialGlobal();
        return instance;
    }

    public final static String INTENT_PARAM_KEY_SHARE_JSON_CALLBACK = "TC_SHARE_JSON_CALLBACK";

    /**
     * Until init runs this holds the int default 0, not -1, so the userId != -1 checks below treat
     * it as a user id.
     */
    public int userId;
    public String userEmail;
    /**
     * Read by the next signIn, which subscribes userEmail once and then resets this flag to false.
     */
    public boolean shouldSubscribe = false;
    public String userPassword;
    public String userThirdPartyToken;
    public int userThirdPartyType;
    /**
     * The last push token seen, kept so that the private overload can report it when a user signs
     * in later.
     */
    private String cloudMessageToken;

    public interface FoundationCallback {
        void onSuccess();
        void onError(TeamCircleGeneralThrowable throwable);
    }

    /**
     * Restores userId from MMKV, or -1 when nothing is stored.
     */
    public void init() {
        userId = MMKV.defaultMMKV().getInt(APP_USER_ID, -1);
    }

    public void signIn(int accountId, boolean initCloudMessageToken, FoundationCallback callback) {
        userId = accountId;
        if (initCloudMessageToken) {
            // The Firebase token arrives asynchronously, and its listener stores and reports it.
            // Meanwhile the private overload called below reports any token cached earlier, so one
            // sign-in can report the device twice.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    getInstance().sendCloudMessageTokenToServer(task.getResult().getToken());
                }
            });
        }

        MMKV.defaultMMKV().putInt(APP_USER_ID, accountId);
        sendCloudMessageTokenToServer();
        if (shouldSubscribe) ApiHelper.getInstance().subscribe(AppSocialGlobal.getInstance().userEmail);
        shouldSubscribe = false;
        ApiHelper.getInstance().getUserPosts(accountId, 1, new ApiHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                String openId = String.valueOf(accountId);
                String email = AppSocialGlobal.getInstance().userEmail;
                JSONObject sender = data.optJSONObject("resultData");
                String username = "";
                // isNull is true for a missing key or a JSON null, so absent fields keep their
                // defaults: an empty username and bio, and the locally known userEmail.
                if (!sender.isNull("username")) username = sender.optString("username");
                if (!sender.isNull("email")) email = sender.optString("email");
                String bio = "";
                if (!sender.isNull("bio")) bio = sender.optString("bio");
                String severAvatar = "";
                if (!sender.isNull("avatar")) {
                    severAvatar = sender.optString("avatar").split("\\?")[0];
                }

                TeamCircleSDK.getInstance().userLogin(openId, username, severAvatar, email, bio);

                // The caller's callback runs before FINISH_AUTH is posted. On failure the SDK
                // login is skipped, but the stored userId remains.
                if (callback != null) callback.onSuccess();
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageEventType.FINISH_AUTH));
            }

            @Override
            public void onFail(TeamCircleGeneralThrowable throwable) {
                if (callback != null) callback.onError(throwable);
            }
        });
    }

    /**
     * Changes only local state and does not call ApiHelper.signOut.
     */
    public void signOut() {
        userId = -1;
        MMKV.defaultMMKV().remove(APP_USER_ID);
        setNotificationNumber(0);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageEventType.SIGN_OUT));
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE_NOTIFICATION));
    }

    public int getNotificationNumber() {
        return MMKV.defaultMMKV().getInt(APP_NOTIFICATION_NUMBER, 0);
    }

    public void setNotificationNumber(int number) {
        MMKV.defaultMMKV().putInt(APP_NOTIFICATION_NUMBER, number);
    }

    public void sendCloudMessageTokenToServer(String token) {
        cloudMessageToken = token;
        // Skipped while signed out (-1); the token is still cached above for the next signIn.
        if (userId != -1){
            ApiHelper.getInstance().reportDeviceInfo(token, new ApiHelper.ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    Log.d("APIReportDeviceInfo", data.toString());
                }

                @Override
                public void onFail(TeamCircleGeneralThrowable throwable) {

                }
            });
        }
    }

    private void sendCloudMessageTokenToServer() {
        if (userId != -1 && cloudMessageToken != null){
            ApiHelper.getInstance().reportDeviceInfo(cloudMessageToken, new ApiHelper.ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                }

                @Override
                public void onFail(TeamCircleGeneralThrowable throwable) {

                }
            });
        }
    }

    /**
     * Requires at least 7 characters with at least one digit and one ASCII letter: 'abc1234'
     * passes, while 'abcdefg' fails for lack of a digit.
     */
    public static boolean isPasswordValid(String password) {
        return password.length() >= 7 && Pattern.compile("[0-9]").matcher(password).find() && Pattern.compile("[a-zA-Z]").matcher(password).find();
    }

}
