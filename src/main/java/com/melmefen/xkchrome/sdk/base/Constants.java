/*
 * Collects the string keys the SDK shares: intent extra names, action names, cache keys, crop
 * ratio labels, type tags and asset font paths. Every field in an interface is implicitly public
 * static final, so the explicit modifiers on some lines change nothing.
 */
package com.melmefen.xkchrome.sdk.base;

public interface Constants {

    /**
     * Most intent extra keys start with tc.intent.param. and every ACTION_ value starts with
     * tc.action.; code matches on the string values, not on the constant names.
     */
    String INTENT_PARAM_MSG_COUNT = "tc.intent.param.msg.count";
    String INTENT_PARAM_NOTIFICATION_COUNT = "tc.intent.param.notification.count";
    String ACTION_MSG_STATE_CHANGED = "tc.action.msg.state.changed";
    String ACTION_NOTIFICATION_STATE_CHANGED = "tc.action.notification.state.changed";

    String INTENT_PARAM_STRING_ACCOUNT_ID = "tc.intent.param.account.id";
    String INTENT_PARAM_STRING_ACCESS_TOKEN = "tc.intent.param.access.token";

    String INTENT_PARAM_BOOLEAN_IS_RETAKE = "tc.intent.param.is_retake";

    String VIDEO_CROP_TYPE_4_3 = "4:3";
    String VIDEO_CROP_TYPE_1_1 = "1:1";

    String CUSTOMER_HAS_IM = "customer.has.im";

    /**
     * CACHE_KEY values are lookup strings, so changing one leaves anything saved under the old
     * string unreachable.
     */
    String CACHE_KEY_IS_FIRST_INSTALL = "IS_FIRST_INSTALL";

    String CACHE_KEY_IM_USER_INFO = "cache.key.im.user.info";

    public static final String TOP_TYPE_HASH_TAG = "HASHTAG";

    public static final String TOP_TYPE_ACCOUNT = "ACCOUNT";

    public static final String SDK_VERSIONS = "sdk_versions";

    public static final String TEXT_FONT_BOLD_PATH = "fonts/Roboto-Bold.ttf";
    public static final String TEXT_FONT_REGULAR_PATH = "fonts/Roboto-Regular.ttf";

    String INTENT_PARAM_BOOLEAN_SHARE_JSON_CALLBACK_PARAM = "tc.intent.param.share.json.callback.param";
    String INTENT_PARAM_BOOLEAN_IS_SET_SHARE_JSON = "tc.action.share.json.is.set";
    String CACHE_KEY_SHARE_JSON_CONTENT = "tc.cache.key.share.json.content";
    String CACHE_KEY_SHARE_JSON_APPID = "tc.cache.key.share.json.appid";
    String INTENT_PARAM_STRING_SHARE_JSON_ACTIVITY_CATEGORY = "tc.intent.param.share.json.activity.category";
    String INTENT_PARAM_STRING_SHARE_JSON_ACTIVITY_ACTION = "tc.intent.param.share.json.activity.action";
    String ACTION_DOWNLOAD_SHARE_JSON_SUCCESS = "tc.action.download.share.json.success";
    String ACTION_SHARE_JSON_CHANGED = "tc.action.share.json.changed";

    String ACTION_DELETE_ACCOUNT = "tc.action.delete.account";
    String CACHE_KEY_SHARE_POST_URL_PREFIX = "tc.cache.key.share.post.url.prefix";
    String CACHE_KEY_SHARE_JSON_DOWNLOADED_TIPS = "tc.cache.key.share.json.downloaded.tips";
    String CACHE_KEY_PRIVACY_URL = "tc.cache.key.privacy.url";
    String BAN_ALL_ACTIVITIES = "BAN_ALL_ACTIVITIES";

    String HAS_DELETE_MSG = "has.delete.msg";

}
