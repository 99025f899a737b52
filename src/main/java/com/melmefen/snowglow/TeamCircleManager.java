package com.melmefen.snowglow;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;

/**
 * Starts and stops the community SDK for the app. The SDK's app id and key are read from the
 * manifest meta-data below; the project ships them empty, and the SDK's customer login refuses an
 * empty key.
 */
public class TeamCircleManager {

    public static final String META_APP_ID = "com.melmefen.snowglow.TEAM_CIRCLE_APP_ID";
    public static final String META_APP_KEY = "com.melmefen.snowglow.TEAM_CIRCLE_APP_KEY";

    /**
     * The implicit intent through which the SDK opens circle.ChoosePatternActivity to pick a
     * pattern to share; the activity's intent filter in the manifest names the same action.
     */
    public static final String ACTION_SHARE_JSON = "com.melmefen.snowglow.action.SHARE_JSON";

    private static volatile TeamCircleManager instance;

    private TeamCircleManager() {
    }

    public static TeamCircleManager getInstance() {
        if (instance == null) {
            synchronized (TeamCircleManager.class) {
                if (instance == null)
                    instance = new TeamCircleManager();
            }
        }
        return instance;
    }

    public void init(Application application) {
        TeamCircleSDK sdk = TeamCircleSDK.getInstance();
        sdk.init(application, readMetaData(application, META_APP_ID), readMetaData(application, META_APP_KEY),
                TeamCircleTheme.DARK);
        sdk.setPrivacyPolicy(AppSocialGlobal.PRIVACY_POLICY_URL);
        sdk.setTermsAndConditions(AppSocialGlobal.TERMS_AND_CONDITIONS_URL);
        sdk.getShareJsonSetting().setShareJsonActivity(ACTION_SHARE_JSON, Intent.CATEGORY_DEFAULT);
    }

    public void destroy() {
        TeamCircleSDK.getInstance().destroy();
    }

    private static String readMetaData(Application application, String name) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
