// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the IM client, in process for one
// device. Login with a user name and token succeeds once the SDK is initialised (no service checks
// the token); with autoLogin the logged-in user is remembered across starts. Conversations, contacts
// and user infos are held in memory from init on.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.util.EMLog;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options;
    private boolean sdkInited;
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager(this);
    private EMContactManager contactManager = new EMContactManager(this);
    private EMPushManager pushManager = new EMPushManager(this);
    private EMUserInfoManager userInfoManager = new EMUserInfoManager(this);

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options == null ? new EMOptions() : options;
        this.sdkInited = true;
        // What the managers hold lives as long as this start of the application.
        chatManager = new EMChatManager(this);
        contactManager = new EMContactManager(this);
        pushManager = new EMPushManager(this);
        userInfoManager = new EMUserInfoManager(this);
        if (this.options.getAutoLogin()) {
            currentUser = prefs().getString("current.user", null);
        } else {
            currentUser = null;
        }
    }

    public boolean isSdkInited() {
        return sdkInited;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    /**
     * Unlike the real SDK, which logs in on a background thread and calls back later, this stub
     * checks only the init state and the arguments and calls back before returning, on the
     * caller's thread.
     */
    public synchronized void loginWithToken(String userName, String token, EMCallBack callBack) {
        if (!sdkInited) {
            callBack.onError(EMError.GENERAL_ERROR, "SDK is not initialized");
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            callBack.onError(EMError.INVALID_USER_NAME, "User name is empty");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callBack.onError(EMError.INVALID_TOKEN, "Token is empty");
            return;
        }
        if (currentUser != null && !currentUser.equals(userName)) {
            callBack.onError(EMError.USER_ALREADY_LOGIN, "Another user is logged in");
            return;
        }
        currentUser = userName;
        if (options.getAutoLogin()) {
            prefs().edit().putString("current.user", userName).apply();
        }
        callBack.onSuccess();
    }

    /**
     * The unbindToken argument is ignored here; in the real SDK it decides whether the device's
     * push token is unbound from the server on logout.
     */
    public synchronized int logout(boolean unbindToken) {
        currentUser = null;
        if (context != null) {
            prefs().edit().remove("current.user").apply();
        }
        return EMError.EM_NO_ERROR;
    }

    public synchronized boolean isLoggedIn() {
        return sdkInited && currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("hyphenate.client", Context.MODE_PRIVATE);
    }
}
