/*
 * Holds the share-JSON page setup: the current ShareJson, icons and title in fields, and the
 * target activity's action and category plus a downloaded-tips string in the default MMKV store.
 * Setting or clearing the ShareJson sends a local "tc.action.share.json.changed" broadcast whose
 * boolean extra tells listeners whether one is now set. Each set method first runs
 * checkSDKVersion, which only logs when the SDK is not in the high tier and then lets the call go
 * on. destroy drops the ShareJson and the three MMKV keys but keeps the icons and title.
 */
package com.melmefen.xkchrome.sdk.settting;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.bean.ShareJson;
import com.elvishew.xlog.XLog;

public class ShareJsonSetting {

    private ShareJson shareJson;
    /**
     * The title of share json page
     */
    protected String shareJsonTitle;
    protected int iconShareJsonDownload;
    protected int iconShareJsonDownloadDisable;
    protected int iconShareJsonUpload;

    /**
     * Jump to activity resources for downloading shared json
     *
     * @param action   action
     * @param category category
     */
    public void setShareJsonActivity(String action,String category) {
        checkSDKVersion();
        // Stored in MMKV, so these values outlive this object until destroy removes them.
        MMKV.defaultMMKV().putString("tc.intent.param.share.json.activity.action", action);
        MMKV.defaultMMKV().putString("tc.intent.param.share.json.activity.category", category);
        XLog.e("TeamCircleSDK.getInstance().isTeamStatusHigh()" + action);
    }

    public void setShareJsonDownloadedTips(String tips) {
        checkSDKVersion();
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.downloaded.tips", tips);
    }

    public void setShareJson(ShareJson shareJson) {
        checkSDKVersion();
        // A null argument changes nothing and sends no broadcast, so clearShareJson is the way to
        // remove the value.
        if (shareJson == null) {
            return;
        }
        this.shareJson = shareJson;
        // Broadcast the share json change
        Intent intent = new Intent("tc.action.share.json.changed");
        intent.putExtra("tc.action.share.json.is.set", true);
        // The broadcast is sent through the context held by TeamCircleSDK.
        LocalBroadcastManager.getInstance(TeamCircleSDK.getInstance().getContext()).sendBroadcast(intent);
    }


    public void clearShareJson() {
        shareJson = null;
        // Broadcast the share json change
        Intent intent = new Intent("tc.action.share.json.changed");
        // False tells listeners that no share JSON is set now.
        intent.putExtra("tc.action.share.json.is.set", false);
        LocalBroadcastManager.getInstance(TeamCircleSDK.getInstance().getContext()).sendBroadcast(intent);
    }

    public ShareJson getShareJson() {
        return shareJson;
    }

    public int getIconShareJsonDownload() {
        return iconShareJsonDownload;
    }

    public void setShareJsonIcons(int iconShareJsonDownload, int iconShareJsonDownloadDisable, int iconShareJsonUpload) {
        checkSDKVersion();
        // The three icon ids are set together and are not checked.
        this.iconShareJsonDownload = iconShareJsonDownload;
        this.iconShareJsonDownloadDisable = iconShareJsonDownloadDisable;
        this.iconShareJsonUpload = iconShareJsonUpload;
    }

    public int getIconShareJsonDownloadDisable() {
        return iconShareJsonDownloadDisable;
    }

    public int getIconShareJsonUpload() {
        return iconShareJsonUpload;
    }

    public String getShareJsonTitle() {
        return shareJsonTitle;
    }

    /**
     * Set up share json titles, such as "Product List"
     */
    public void setShareJsonTitle(String shareJsonTitle) {
        checkSDKVersion();
        this.shareJsonTitle = shareJsonTitle;
    }

    /**
     * Release resources and memory data
     */
    public void destroy() {
        shareJson = null;
        // The icons and title are left untouched.
        MMKV.defaultMMKV().remove("tc.cache.key.share.json.downloaded.tips");
        MMKV.defaultMMKV().remove("tc.intent.param.share.json.activity.action");
        MMKV.defaultMMKV().remove("tc.intent.param.share.json.activity.category");
    }

    private void checkSDKVersion() {
        XLog.e("TeamCircleSDK.getInstance().isTeamStatusHigh()" + TeamCircleSDK.getInstance().isTeamStatusHigh());
        // The exception is thrown and caught here, so callers are never stopped and only a stack
        // trace is printed.
        if (!TeamCircleSDK.getInstance().isTeamStatusHigh()) {
            try {
                throw new Exception("SDK version not supported. Please update to higher version");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
