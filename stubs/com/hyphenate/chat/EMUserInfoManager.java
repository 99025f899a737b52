// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): user profiles, kept in memory.
// The logged-in user updates their own; anyone's stored profile can be fetched.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfoManager {

    private final EMClient client;
    private final Map<String, EMUserInfo> infos = new HashMap<>();

    EMUserInfoManager(EMClient client) {
        this.client = client;
    }

    private EMUserInfo own() {
        String user = client.getCurrentUser();
        EMUserInfo info = infos.get(user);
        if (info == null) {
            info = new EMUserInfo();
            info.setUserId(user);
            infos.put(user, info);
        }
        return info;
    }

    /** Stores the user's profile; the callback gets it as JSON. */
    public void updateOwnInfo(EMUserInfo userInfo, EMValueCallBack<String> callBack) {
        String json;
        synchronized (this) {
            if (!client.isLoggedIn()) {
                callBack.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
                return;
            }
            EMUserInfo info = own();
            for (EMUserInfo.EMUserInfoType type : EMUserInfo.EMUserInfoType.values()) {
                String value = valueOf(userInfo, type);
                if (value != null) {
                    info.set(type, value);
                }
            }
            json = toJson(info);
        }
        // The callback runs on the calling thread before this method returns, unlike the SDK,
        // which runs it later on its own thread after the server answers.
        callBack.onSuccess(json);
    }

    public void updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType attribute, String value, EMValueCallBack<String> callBack) {
        String json;
        synchronized (this) {
            if (!client.isLoggedIn()) {
                callBack.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
                return;
            }
            EMUserInfo info = own();
            info.set(attribute, value);
            json = toJson(info);
        }
        callBack.onSuccess(json);
    }

    /** The stored profiles of the given users, with the given attributes; users never stored are left out. */
    public void fetchUserInfoByAttribute(String[] userIds, EMUserInfo.EMUserInfoType[] attributes, EMValueCallBack<Map<String, EMUserInfo>> callBack) {
        Map<String, EMUserInfo> result = new HashMap<>();
        synchronized (this) {
            if (!client.isLoggedIn()) {
                callBack.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
                return;
            }
            for (String userId : userIds) {
                EMUserInfo info = infos.get(userId);
                if (info != null) {
                    result.put(userId, info.only(attributes));
                }
            }
        }
        callBack.onSuccess(result);
    }

    private static String valueOf(EMUserInfo info, EMUserInfo.EMUserInfoType type) {
        switch (type) {
            case NICKNAME: return info.getNickname();
            case AVATAR_URL: return info.getAvatarUrl();
            case EMAIL: return info.getEmail();
            case PHONE: return info.getPhoneNumber();
            case GENDER: return info.getGender() == 0 ? null : String.valueOf(info.getGender());
            case SIGN: return info.getSignature();
            case BIRTH: return info.getBirth();
            default: return info.getExt();
        }
    }

    private static String toJson(EMUserInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", info.getUserId());
            for (EMUserInfo.EMUserInfoType type : EMUserInfo.EMUserInfoType.values()) {
                String value = valueOf(info, type);
                if (value != null) {
                    json.put(type.name().toLowerCase(), value);
                }
            }
        } catch (JSONException ignored) {
            // Only strings are put, which never fails.
        }
        return json.toString();
    }
}
