/*
 * Caches IM user profiles in two places: a ConcurrentHashMap keyed by user id for lookups, and a
 * JSON list under one MMKV key that survives restarts. The constructor seeds the map from that
 * JSON. Each saveOrUpdate overload decodes the stored list afresh, merges the incoming data
 * (matching ids case-insensitively), writes the whole list back and updates the map. An access
 * token is also kept, in memory only.
 */
package com.melmefen.xkchrome.sdk.repository;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMUserInfo;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserExtInfo;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.model.bean.ProfileBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 用户资料存储类
 */
public class IMUserRepository {
    private static final String ACCESS_TOKEN = "access_token";
    private static volatile IMUserRepository mInstance;
    private static final String ACCOUNT_PROFILE_BEAN = "account_profile_bean";

    /**
     * Keys are the userId of the stored entry, so lookups through getIMUserInfo are case-sensitive
     * even though merging compares ids ignoring case.
     */
    private ConcurrentHashMap<String, IMUserInfo> imUserInfoMap;

    private String accessToken;

    private IMUserRepository() {
        imUserInfoMap = new ConcurrentHashMap<>();
        init();
    }


    public static IMUserRepository getInstance() {
        if (mInstance == null) {
            synchronized (IMUserRepository.class) {
                if (mInstance == null) {
                    mInstance = new IMUserRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Called once from the constructor. An empty cache leaves the map empty, and null list
     * elements decoded by Gson are skipped rather than put under a null key, which
     * ConcurrentHashMap rejects.
     */
    private void init() {
        String data = MMKV.defaultMMKV().getString("cache.key.im.user.info", "");
        Gson gson = new Gson();
        List<IMUserInfo> imUserInfoList;
        if (TextUtils.isEmpty(data)) {
            imUserInfoList = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<IMUserInfo>>() {
            }.getType();
            imUserInfoList = gson.fromJson(data, type);
        }
        if (imUserInfoList == null) return;
        for (IMUserInfo imUserInfo : imUserInfoList) {
            if (imUserInfo != null) imUserInfoMap.put(imUserInfo.getUserId(), imUserInfo);
        }
    }

    public String loadAccessToken() {
        return accessToken;
    }

    /**
     * The token is held only in this field and nothing here writes it to MMKV, so after the
     * process restarts it is empty again and isRegister returns false.
     */
    public void saveAccessToken(String token) {
        accessToken = token;
    }

    public boolean isRegister() {
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * Merges a batch into the stored list. Matched items are removed from the caller's list
     * through its iterator, so the argument must be modifiable and is left holding only the
     * unmatched ids. Example: stored [a, b] and incoming [B, c]: b is refreshed and B is dropped
     * from the input, then c is converted and appended, giving stored [a, b, c].
     */
    public void saveOrUpdateIMUserInfo(List<EMUserInfo> emUserInfoList) {
        if (emUserInfoList == null || emUserInfoList.isEmpty()) return;
        List<IMUserInfo> imUserInfoList = loadAllIMUserInfo();
        if (imUserInfoList == null) imUserInfoList = new ArrayList<>();
        for (IMUserInfo imUserInfo : imUserInfoList) {
            Iterator<EMUserInfo> iterator = emUserInfoList.iterator();
            while (iterator.hasNext()) {
                EMUserInfo emUserInfo = iterator.next();
                if (emUserInfo.getUserId().equalsIgnoreCase(imUserInfo.getUserId())) {
                    //更新数据
                    refreshIMUserInfo(imUserInfo, emUserInfo);
                    imUserInfoMap.put(imUserInfo.getUserId(), imUserInfo);
                    iterator.remove();
                    // Each stored entry takes at most one incoming match; a second incoming copy
                    // of the same id stays in the list and is later appended as a new entry.
                    break;
                }
            }
        }
        // Whatever remains had no stored match. Entries that convertToIMUserInfo rejects with null
        // are neither cached nor persisted.
        for (EMUserInfo emUserInfo : emUserInfoList) {
            IMUserInfo imUserInfo = convertToIMUserInfo(emUserInfo);
            if (imUserInfo != null) {
                imUserInfoList.add(imUserInfo);
                imUserInfoMap.put(imUserInfo.getUserId(), imUserInfo);
            }
        }
        MMKV.defaultMMKV().putString("cache.key.im.user.info", new Gson().toJson(imUserInfoList));
    }

    private List<IMUserInfo> loadAllIMUserInfo() {
        String data = MMKV.defaultMMKV().getString("cache.key.im.user.info", "");
        Gson gson = new Gson();
        List<IMUserInfo> imUserInfoList;
        if (TextUtils.isEmpty(data)) {
            imUserInfoList = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<IMUserInfo>>() {
            }.getType();
            imUserInfoList = gson.fromJson(data, type);
        }
        return imUserInfoList;
    }

    /**
     * ext is stored as given and then parsed. If accountId is missing, the JSONException comes
     * after officialState has already been set, so officialState changes while accountId keeps its
     * old value.
     */
    private void refreshIMUserInfo(IMUserInfo imUserInfo, EMUserInfo emUserInfo) {
        imUserInfo.setAvatarUrl(emUserInfo.getAvatarUrl());
        imUserInfo.setNickname(emUserInfo.getNickname());
        imUserInfo.setExt(emUserInfo.getExt());
        if (!TextUtils.isEmpty(emUserInfo.getExt())) {
            try {
                JSONObject jsonObject = new JSONObject(emUserInfo.getExt());
                imUserInfo.getExtInfo().setOfficialState(jsonObject.getBoolean("officialState"));
                imUserInfo.setAccountId(jsonObject.getString("accountId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A profile matches when its emUserName equals the stored userId ignoring case, and the
     * refresh then overwrites userId with the profile's spelling. The list is persisted before the
     * map is updated, and the map key is that new userId.
     */
    public void saveOrUpdateIMUserInfo(ProfileBean profileBean) {
        if (profileBean == null) return;
        List<IMUserInfo> imUserInfoList = loadAllIMUserInfo();
        IMUserInfo updateIMUserInfo = null;
        if (imUserInfoList == null || imUserInfoList.isEmpty()) {
            updateIMUserInfo = new IMUserInfo();
            refreshIMUserInfo(updateIMUserInfo, profileBean);
            imUserInfoList = new ArrayList<>();
            imUserInfoList.add(updateIMUserInfo);
        } else {
            for (IMUserInfo imUserInfo : imUserInfoList) {
                if (imUserInfo.getUserId().equalsIgnoreCase(profileBean.getEmUserName())) {
                    updateIMUserInfo = imUserInfo;
                    break;
                }
            }
            if (updateIMUserInfo == null) {
                updateIMUserInfo = new IMUserInfo();
                refreshIMUserInfo(updateIMUserInfo, profileBean);
                imUserInfoList.add(updateIMUserInfo);
            } else {
                refreshIMUserInfo(updateIMUserInfo, profileBean);
            }
        }
        MMKV.defaultMMKV().putString("cache.key.im.user.info", new Gson().toJson(imUserInfoList));
        imUserInfoMap.put(updateIMUserInfo.getUserId(), updateIMUserInfo);
    }

    private void refreshIMUserInfo(IMUserInfo updateIMUserInfo, ProfileBean profileBean) {
        updateIMUserInfo.setAvatarUrl(profileBean.getAvatarUrl());
        updateIMUserInfo.setUserId(profileBean.getEmUserName());
        updateIMUserInfo.setNickname(profileBean.getAccountName());
        updateIMUserInfo.getExtInfo().setOfficialState(profileBean.isOfficialState());
        updateIMUserInfo.setAccountId(profileBean.getAccountId());
    }

    private void refreshIMUserInfo(IMUserInfo updateIMUserInfo, IMUserInfo newIMUserInfo) {
        updateIMUserInfo.setAvatarUrl(newIMUserInfo.getAvatarUrl());
        updateIMUserInfo.setUserId(newIMUserInfo.getUserId());
        updateIMUserInfo.setNickname(newIMUserInfo.getNickname());
        updateIMUserInfo.setExtInfo(newIMUserInfo.getExtInfo());
        updateIMUserInfo.setAccountId(newIMUserInfo.getAccountId());
    }

    /**
     * Returns null, which drops the user, when the MMKV flag customer.has.im is false or when
     * parsing ext throws JSONException, for example because officialState or accountId is missing.
     */
    private IMUserInfo convertToIMUserInfo(EMUserInfo emUserInfo) {
        if (!MMKV.defaultMMKV().getBoolean("customer.has.im", false))
            return null;
        IMUserInfo imUserInfo = new IMUserInfo();
        imUserInfo.setNickname(emUserInfo.getNickname());
        imUserInfo.setAvatarUrl(emUserInfo.getAvatarUrl());
        imUserInfo.setUserId(emUserInfo.getUserId());
        imUserInfo.setExt(emUserInfo.getExt());
        IMUserExtInfo imUserExtInfo = imUserInfo.getExtInfo();
        try {
            JSONObject jsonObject = new JSONObject(emUserInfo.getExt());
            imUserExtInfo.setOfficialState(jsonObject.getBoolean("officialState"));
            imUserInfo.setAccountId(jsonObject.getString("accountId"));
            imUserInfo.setExtInfo(imUserExtInfo);
            return imUserInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the single user in a fresh ArrayList because the list overload removes matched items
     * through its iterator.
     */
    public void saveOrUpdateIMUserInfo(EMUserInfo emUserInfo) {
        List<EMUserInfo> emUserInfoList = new ArrayList<>();
        emUserInfoList.add(emUserInfo);
        saveOrUpdateIMUserInfo(emUserInfoList);
    }

    /**
     * Updates only the in-memory map. The loop runs over a freshly decoded copy of the stored list
     * and nothing is written back, so the MMKV cache keeps its old entry.
     */
    public void updateIMUserInfo(IMUserInfo newIMUserInfo) {
        imUserInfoMap.put(newIMUserInfo.getUserId(), newIMUserInfo);
        Iterator<IMUserInfo> iterator = loadAllIMUserInfo().iterator();
        while (iterator.hasNext()) {
            IMUserInfo imUserInfo = iterator.next();
            if (imUserInfo.getUserId().equalsIgnoreCase(newIMUserInfo.getUserId())) {
                refreshIMUserInfo(newIMUserInfo, newIMUserInfo);
                imUserInfoMap.put(newIMUserInfo.getUserId(), newIMUserInfo);
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Exact-key lookup that returns null for an unknown id. userId must not be null, since
     * ConcurrentHashMap.containsKey throws on a null key.
     */
    public IMUserInfo getIMUserInfo(String userId) {
        if (imUserInfoMap.containsKey(userId)) {
            return imUserInfoMap.get(userId);
        }
        return null;
    }

    /**
     * Drops both the map and the persisted list; the access token is left as it is.
     */
    public void clear() {
        imUserInfoMap.clear();
        MMKV.defaultMMKV().remove("cache.key.im.user.info");
    }
}
